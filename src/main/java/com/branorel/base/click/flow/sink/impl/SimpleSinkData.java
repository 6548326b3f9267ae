/*
 * Carries one flow point event to SimpleFlowSink: the FlowPoint, the line marker and a point
 * marker. The constructor sets only the first two. The point marker comes from its setter or from
 * the nested builder, whose build copies all three values.
 */
package com.branorel.base.click.flow.sink.impl;

import com.branorel.base.click.flow.anno.FlowPoint;
import com.branorel.base.click.flow.sink.SinkData;

/**
 * 输出到FlowSink的数据
 */
public class SimpleSinkData implements SinkData{
    private FlowPoint flowPoint;
    private String uniqueMarkerValueOfLine;

    @Override
    public FlowPoint getFlowPoint() {
        return flowPoint;
    }

    public void setFlowPoint(FlowPoint flowPoint) {
        this.flowPoint = flowPoint;
    }

    @Override
    public String getUniqueMarkerValueOfLine() {
        return uniqueMarkerValueOfLine;
    }

    public void setUniqueMarkerValueOfLine(String uniqueMarkerValueOfLine) {
        this.uniqueMarkerValueOfLine = uniqueMarkerValueOfLine;
    }

    public SimpleSinkData(FlowPoint flowPoint, String uniqueMarkerValueOfLine) {
        this.flowPoint = flowPoint;
        this.uniqueMarkerValueOfLine = uniqueMarkerValueOfLine;
    }

    /**
     * This field is not part of SinkData. SimpleFlowSink reads it as the row's unique marker, and
     * it stays null unless it is set.
     */
    private String uniqueMarkerValueOfPoint;

    public String getUniqueMarkerValueOfPoint() {
        return uniqueMarkerValueOfPoint;
    }

    public void setUniqueMarkerValueOfPoint(String uniqueMarkerValueOfPoint) {
        this.uniqueMarkerValueOfPoint = uniqueMarkerValueOfPoint;
    }

    /**
     * The constructor is private, so a builder is obtained only through aSimpleSinkData. Each with
     * method returns the same builder so calls can be chained.
     */
    public static final class SimpleSinkDataBuilder {
        private FlowPoint flowPoint;
        private String uniqueMarkerValueOfLine;
        private String uniqueMarkerValueOfPoint;

        private SimpleSinkDataBuilder() {
        }

        public static SimpleSinkDataBuilder aSimpleSinkData() {
            return new SimpleSinkDataBuilder();
        }

        public SimpleSinkDataBuilder withFlowPoint(FlowPoint flowPoint) {
            this.flowPoint = flowPoint;
            return this;
        }

        public SimpleSinkDataBuilder withUniqueMarkerValueOfLine(String uniqueMarkerValueOfLine) {
            this.uniqueMarkerValueOfLine = uniqueMarkerValueOfLine;
            return this;
        }

        public SimpleSinkDataBuilder withUniqueMarkerValueOfPoint(String uniqueMarkerValueOfPoint) {
            this.uniqueMarkerValueOfPoint = uniqueMarkerValueOfPoint;
            return this;
        }

        public SimpleSinkData build() {
            // After the two-argument constructor, the point marker field is assigned directly. A
            // builder can be reused, and each call creates a new instance from the builder's
            // current values.
            SimpleSinkData simpleSinkData = new SimpleSinkData(flowPoint, uniqueMarkerValueOfLine);
            simpleSinkData.uniqueMarkerValueOfPoint = this.uniqueMarkerValueOfPoint;
            return simpleSinkData;
        }
    }
}
