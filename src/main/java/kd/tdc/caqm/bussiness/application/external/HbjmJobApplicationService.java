/*
 * Queries job-structure base data from hbjm entities: job sequences, families and classes, plus
 * the link tables that tie them to jobscm. Every method builds QFilters and loads arrays through
 * BusinessDataServiceHelper.load; nothing is cached and no input is checked. The master-data
 * queries keep only datastatus "1" current versions and add an org base-data filter when orgId is
 * not null. The link-table queries filter by id lists only.
 */
package kd.tdc.caqm.bussiness.application.external;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;

public class HbjmJobApplicationService {


    /**
     * 岗位序列和职位类簇关联
     *
     * @param standObj
     * @param scmIds
     * @return
     */
    public DynamicObject[] getScmAndSeqRelation(DynamicObject standObj, List<Long> scmIds) {
        List<QFilter> filterList = new ArrayList<QFilter>(4);
        // Loads hbjm_jobseqscm link rows whose jobscm is in scmIds, returning the scm and sequence
        // references.
        filterList.add(new QFilter("jobscm", "in", scmIds));
        return BusinessDataServiceHelper.load(
                "hbjm_jobseqscm",
                "jobscm,jobseq",
                filterList.toArray(new QFilter[0]));
    }

    /**
     * 查询岗位序列
     *
     * @return
     */
    public DynamicObject[] getJobSeq(Long orgId) {
        List<QFilter> filterList = new ArrayList<QFilter>();
        filterList.add(new QFilter("datastatus", "=", "1"));
        filterList.add(new QFilter("iscurrentversion", "=", "1"));
        // A null orgId adds no org restriction, so sequences of every org are returned.
        if (null != orgId) {
            // The base-data filter limits rows to those the given org may use under base-data
            // control.
            filterList.add(BaseDataServiceHelper.getBaseDataFilter("hbjm_jobseqhr", orgId));
        }
        QFilter[] filters = filterList.toArray(new QFilter[0]);
        return BusinessDataServiceHelper.load("hbjm_jobseqhr",
                "id , boid , createorg , number , name "
                , filters);
    }

    /**
     * 根据岗位序列查询岗位族
     *
     * @param jobSeqIdList
     * @return
     */
    public DynamicObject[] getJobFimalysByJobSeq(List<Long> jobSeqIdList, Long orgId) {
        List<QFilter> filterList = new ArrayList<QFilter>();
        filterList.add(new QFilter("datastatus", "=", "1"));
        filterList.add(new QFilter("iscurrentversion", "=", "1"));
        // Matches families whose sequence is in the list; all filters are ANDed.
        filterList.add(new QFilter("jobseq.id", "in", jobSeqIdList));
        if (null != orgId){
            QFilter orgFilter = BaseDataServiceHelper.getBaseDataFilter("hbjm_jobfamilyhr",orgId);
            filterList.add(orgFilter);
        }
        QFilter[] filters = filterList.toArray(new QFilter[0]);
        return BusinessDataServiceHelper.load("hbjm_jobfamilyhr",
                "id , boid , createorg , number , name , jobseq "
                , filters);
    }

    /**
     * 根据岗位序列查询岗位族 和职位类簇
     *
     * @param jobSeqIdList
     * @return
     */
    public DynamicObject[] getFamilyAndClassByJobSeq(List<Long> jobSeqIdList, Long orgId) {
        List<QFilter> filterList = new ArrayList<QFilter>();
        filterList.add(new QFilter("datastatus", "=", "1"));
        filterList.add(new QFilter("iscurrentversion", "=", "1"));
        filterList.add(new QFilter("jobseq.id", "in", jobSeqIdList));
        if (null != orgId) {
            filterList.add(BaseDataServiceHelper.getBaseDataFilter("hbjm_jobclasshr", orgId));
        }
        QFilter[] filters = filterList.toArray(new QFilter[0]);
        // Loads parent, jobclasslevel, jobfamily and jobseq so callers can rebuild the class
        // hierarchy under each sequence.
        return BusinessDataServiceHelper.load("hbjm_jobclasshr",
                "id , boid , createorg , number , name,jobclasslevel,parent,jobfamily,jobseq"
                , filters);
    }

    /**
     * 根据岗位序列查询职位类簇
     *
     * @param seqIds
     * @return
     */
    public DynamicObject[] getScmAndSeqRelationBySeqId(List<Long> seqIds) {
        // The reverse of getScmAndSeqRelation: it selects by sequence ids and also loads the link
        // name.
        return BusinessDataServiceHelper.load(
                "hbjm_jobseqscm",
                "jobscm,jobseq,name",
                new QFilter[]{new QFilter("jobseq", "in", seqIds)});
    }

    /**
     * 岗位序列和岗位族关联
     *
     * @param standObj
     * @param scmIds
     * @return
     */
    public DynamicObject[] getSeqAndFamilyRelation(DynamicObject standObj, List<Long> scmIds) {
        List<QFilter> filterList = new ArrayList<QFilter>(4);
        filterList.add(new QFilter("jobscm", "in", scmIds));
        // Runs the same hbjm_jobfamilyscm query as the single-argument overload below.
        return BusinessDataServiceHelper.load(
                "hbjm_jobfamilyscm",
                "jobscm,jobseq,jobfamily",
                filterList.toArray(new QFilter[0]));
    }

    /**
     * 岗位序列和岗位族关联
     *
     * @param scmIds
     * @return
     */
    public DynamicObject[] getSeqAndFamilyRelation(List<Long> scmIds) {
        List<QFilter> filterList = new ArrayList<QFilter>(4);
        filterList.add(new QFilter("jobscm", "in", scmIds));
        return BusinessDataServiceHelper.load(
                "hbjm_jobfamilyscm",
                "jobscm,jobseq,jobfamily",
                filterList.toArray(new QFilter[0]));
    }

    /**
     * 根据岗位序列查询岗位族
     *
     * @param seqIds
     * @return
     */
    public DynamicObject[] getSeqAndFamilyRelationBySeqId(List<Long> seqIds) {
        return BusinessDataServiceHelper.load(
                "hbjm_jobfamilyscm",
                "jobscm,jobseq,jobfamily,name",
                new QFilter[]{new QFilter("jobseq", "in", seqIds)});
    }

    /**
     * 岗位序列和岗位族关联
     *
     * @param scmIds
     * @return
     */
    public DynamicObject[] getSeqAndFamilyRelation(List<Long> scmIds, List<Long> familyIds) {
        // Both filters are ANDed, so a row must match both an scm id and a family id.
        return BusinessDataServiceHelper.load(
                "hbjm_jobfamilyscm",
                "jobscm,jobseq,jobfamily",
                new QFilter[]{new QFilter("jobscm", "in", scmIds),new QFilter("jobfamily", "in", familyIds)});
    }

    /**
     * 根据岗位序列查询岗位族
     * @param seqIds
     * @return
     */
    public DynamicObject[] getFamilyBySeq(List<Long> seqIds) {
        // Same query as getSeqAndFamilyRelationBySeqId, without the name field.
        return BusinessDataServiceHelper.load(
                "hbjm_jobfamilyscm",
                "jobscm,jobseq,jobfamily",
                new QFilter[]{new QFilter("jobseq", "in", seqIds)});
    }

    /**
     * 岗位族和职位类簇关联
     *
     * @param standObj
     * @param scmIds
     * @return
     */
    public DynamicObject[] getFamilyAndClassRelation(DynamicObject standObj, List<Long> scmIds) {
        List<QFilter> filterList = new ArrayList<QFilter>(4);
        filterList.add(new QFilter("jobscm", "in", scmIds));
        // Loads hbjm_jobclassscm link rows for the given scm ids, returning scm, family and class
        // references.
        return BusinessDataServiceHelper.load(
                "hbjm_jobclassscm",
                "jobscm,jobfamily,jobclass",
                filterList.toArray(new QFilter[0]));
    }

    /**
     * 岗位族和职位类簇关联
     * @param scmIds
     * @return
     */
    public DynamicObject[] getFamilyAndClassRelation(List<Long> scmIds) {
        List<QFilter> filterList = new ArrayList<QFilter>(4);
        filterList.add(new QFilter("jobscm", "in", scmIds));
        return BusinessDataServiceHelper.load(
                "hbjm_jobclassscm",
                "jobscm,jobfamily,jobclass",
                filterList.toArray(new QFilter[0]));
    }

    /**
     * 根据岗位族id查询关联的岗位序列和职位类簇
     * @param familyIds
     * @return
     */
    public DynamicObject[] getFamilyAndClassRelationByFamilyId(List<Long> familyIds) {
        // Inverse lookup: the class links are selected by family id instead of scm id.
        QFilter familyIdsFilter = new QFilter("jobfamily","in", familyIds);
        return BusinessDataServiceHelper.load(
                "hbjm_jobclassscm",
                "jobscm,jobfamily,jobclass",
                new QFilter[]{familyIdsFilter});
    }
}
