/*
 * Builds and edits an activity chain string whose main nodes are joined by "->" and whose
 * sub-nodes hang off a main node after "#", for example "A->B#x". addNode and addSubNode append to
 * the chain, delNode removes the last main node together with its sub-nodes, and getLastNode reads
 * the last main node without its sub-node part. replaceStr is the removal step shared by delNode,
 * and it also trims a leftover "->".
 */
package kd.tdc.caqm.bussiness.infrastructure.utils;

import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 操作的String拼接
 */
public class ActvUtils {
    //主流程之间的连接符
    private static String MAIN_SP="->";
    //子节点的连接符
    private static String SUB_SP="#";


    /**
     * 添加节点到actvChain末尾，若存在，则不重复添加
     * @param actvChain
     * @param caqmPage
     * @return
     */
    public static String addNode(String actvChain,String caqmPage){
        if (HRStringUtils.isEmpty(actvChain)){
            return caqmPage;
        }
        // Only the last whole node is checked, so adding "B" to "A->B" returns "A->B" unchanged,
        // while adding "C" or "B" to "A->CB" appends it.
        if (actvChain.equals(caqmPage)||actvChain.endsWith(MAIN_SP+caqmPage)){
            return actvChain;
        }
        return actvChain+MAIN_SP+caqmPage;
    }

    /**
     * 添加子节点到actvChain末尾
     * @param actvChain
     * @param caqmPage
     * @return
     */
    public static String addSubNode(String actvChain,String caqmPage){
        // An empty chain stays empty rather than starting with a sub-node.
        if (HRStringUtils.isEmpty(actvChain)){
            return "";
        }
        return actvChain+SUB_SP+caqmPage;
    }


    /**
     * 删除节点
     * @param actvChain
     * @param caqmPage
     * @return
     */
    public static String delNode(String actvChain,String caqmPage){
        if (HRStringUtils.isEmpty(actvChain)||HRStringUtils.isEmpty(caqmPage)){
            return "";
        }
        if (actvChain.equals(caqmPage)||actvChain.endsWith(MAIN_SP+caqmPage)){
           return replaceStr(actvChain,caqmPage);
        }
        // Example: delNode("A->B#x","B") fails the endsWith test, splits into ["A","B#x"], sees
        // that the last node without its sub-nodes is "B" and removes "B#x", giving "A".
        String[] nodeArr = actvChain.split(MAIN_SP);
        String lastNode = nodeArr[nodeArr.length-1];
        if (caqmPage.equals(getLastNode(actvChain))){
            return replaceStr(actvChain,lastNode);
        }
        return actvChain;
    }

    public static String getLastNode(String actvChain){
        if (HRStringUtils.isEmpty(actvChain)){
            return "";
        }
        String[] nodeArr = actvChain.split(MAIN_SP);
        String lastNode = nodeArr[nodeArr.length-1];
        // For "A->B#x" this returns "B".
        return lastNode.split(SUB_SP)[0];
    }

    private static String replaceStr(String actvChain,String lastNode){
        // lastNode is the chain's tail, so only that tail is cut off.
        String newChain = actvChain.substring(0, actvChain.length()-lastNode.length());
        // The two characters cut off below are the length of MAIN_SP, so "A->" becomes "A".
        if (newChain.endsWith(MAIN_SP)){
            //去除末尾的连字符
            return newChain.substring(0,newChain.length()-2);
        }
        return newChain;
    }

}
