/*
 * Binds settings under the prefix mh.base.flow. Each value is a fully qualified class name that
 * FlowContent loads with Class.forName, replacing the built-in line marker generator, point marker
 * generator or sink. A blank or missing value keeps the built-in class.
 */
package com.branorel.base.click.flow.conf;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 流量配置
 */
@ConfigurationProperties(prefix = "mh.base.flow")
public class FlowProperties {

    private String lineUniqueMarkerGenerator;
    private String pointMarkerGenerator;
    private String flowSinkClass;


    public String getLineUniqueMarkerGenerator() {
        return lineUniqueMarkerGenerator;
    }

    public void setLineUniqueMarkerGenerator(String lineUniqueMarkerGenerator) {
        this.lineUniqueMarkerGenerator = lineUniqueMarkerGenerator;
    }

    public String getPointMarkerGenerator() {
        return pointMarkerGenerator;
    }

    public void setPointMarkerGenerator(String pointMarkerGenerator) {
        this.pointMarkerGenerator = pointMarkerGenerator;
    }

    public String getFlowSinkClass() {
        return flowSinkClass;
    }

    public void setFlowSinkClass(String flowSinkClass) {
        this.flowSinkClass = flowSinkClass;
    }

}
