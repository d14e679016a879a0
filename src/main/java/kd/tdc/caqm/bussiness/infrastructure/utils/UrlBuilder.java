/*
 * Builds a form address by appending "/?formId=" and the form ID to a base path, then one
 * "&key=value" pair for each setParameter call, in call order. setParameter returns the same
 * builder, so calls can be chained before builder() reads the text built so far. For base "ctx"
 * and form "f", adding key "id" with value "1" gives "ctx/?formId=f&id=1".
 */
package kd.tdc.caqm.bussiness.infrastructure.utils;

/**
 * url构造者
 */
public class UrlBuilder {

    private final StringBuilder urlStrBuilder;

    // /?formId=  //分割页面路径省份和参数的符号
    private static final String PREFIX_FORM_ID = "/?formId=";
    //参数的连接符
    private static final char PARAMETER_PREFIX_SEGMENT = '&';
    //参数Key和Value的连接符
    private static final char PARAMETER_SUFFIX_SEGMENT = '=';

    /**
     * 构造方法
     *          ** 注意传递的 domainContextUrl 参数不用带'/'
     * @param domainContextUrl ：weubbase 的路径
     * @param formId   ：需要访问系统的formId
     */
    public UrlBuilder(String domainContextUrl, String formId) {
        // Both arguments are trimmed, so a null base path or form ID throws NullPointerException.
        this.urlStrBuilder = new StringBuilder(domainContextUrl.trim());
        this.urlStrBuilder.append(PREFIX_FORM_ID);
        this.urlStrBuilder.append(formId.trim());
    }

    /**
     * 设置参数
     *
     * @param parameterKey   参数Key
     * @param parameterValue 参数Value
     * @return
     */
    public UrlBuilder setParameter(String parameterKey, String parameterValue) {
        // Keys and values are trimmed before they are appended, so a null key or value also throws
        // NullPointerException.
        this.urlStrBuilder.append(PARAMETER_PREFIX_SEGMENT);
        this.urlStrBuilder.append(parameterKey.trim());
        this.urlStrBuilder.append(PARAMETER_SUFFIX_SEGMENT);
        this.urlStrBuilder.append(parameterValue.trim());
        return this;
    }

    /**
     * 获取构造的URL
     *
     * @return
     */
    public String builder() {
        return this.urlStrBuilder.toString();
    }
}
