/*
 * Mutable point record filled by chaining: builder() returns an empty instance and each setter
 * returns the same object. Fields stay null until they are set.
 */
package com.branorel.base.click.flow.line.impl;

import com.branorel.base.click.flow.line.PointInfo;
import com.branorel.base.click.flow.line.UniqueMarker;

import java.util.Date;

public class SimplePointInfo implements PointInfo<String>, UniqueMarker<String> {

    private String describe;

    private String uniqueMarker;

    /**
     * SimpleFlowLineInfo reports this value for its first and last points as the line's start and
     * end time.
     */
    private Date createTime;

    private String uniqueMarkerOfLine;

    @Override
    public String getDescribe() {
        return describe;
    }

    @Override
    public String uniqueMarkerOfLine() {
        return uniqueMarkerOfLine;
    }

    @Override
    public String getUniqueMarker() {
        return uniqueMarker;
    }

    public Date getCreateTime() {
        return createTime;
    }

    /**
     * Returns the same field as uniqueMarkerOfLine(), as a plain bean getter.
     */
    public String getUniqueMarkerOfLine() {
        return uniqueMarkerOfLine;
    }



    /**
     * get Builder
     * @return
     */
    public static SimplePointInfo builder(){
        return new SimplePointInfo();
    }

    public SimplePointInfo setDescribe(String describe) {
        this.describe = describe;
        return this;
    }

    /**
     * Must be numeric text before the point goes into a SimpleFlowLineInfo, which parses it as a
     * long to order the points.
     */
    public SimplePointInfo setUniqueMarker(String uniqueMarker) {
        this.uniqueMarker = uniqueMarker;
        return this;
    }

    public SimplePointInfo setCreateTime(Date createTime) {
        this.createTime = createTime;
        return this;
    }

    public SimplePointInfo setUniqueMarkerOfLine(String uniqueMarkerOfLine) {
        this.uniqueMarkerOfLine = uniqueMarkerOfLine;
        return this;
    }

    private SimplePointInfo(){

    }
}
