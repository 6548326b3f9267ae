/*
 * A line whose points are kept in a map ordered by the numeric value of each point's marker. First
 * and last points, start time and end time all come from the smallest and largest markers, not
 * from insertion order or timestamps. SimpleFlowQuery builds one per query and fills it through
 * addPoint.
 */
package com.branorel.base.click.flow.line.impl;

import com.branorel.base.click.flow.line.BaseFlowInfo;
import com.branorel.base.click.flow.line.PointInfo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

import org.springframework.util.Assert;

/**
 * SimpleFlowLineInfo for use
 *
 * @Description 流程图中的 线 ，线唯一标识字段对应[线代表含义]
 */
public class SimpleFlowLineInfo implements BaseFlowInfo<String> {

    /**
     * The comparator parses keys as longs, so "10" sorts after "9". A non-numeric key, even the
     * first one, makes put throw NumberFormatException.
     */
    private TreeMap<String, SimplePointInfo> allPointInfo = new TreeMap<>(Comparator.comparingLong(Long::parseLong));

    private String uniqueMarker;

    @Override
    public PointInfo<String> getFirstPointInfo() {
        return allPointInfo.isEmpty() ? null : allPointInfo.firstEntry().getValue();
    }

    @Override
    public PointInfo<String> getLastPointInfo() {
        return allPointInfo.isEmpty() ? null : allPointInfo.lastEntry().getValue();
    }

    @Override
    public List<PointInfo<String>> getAllPointInfo() {
        // Returns a new list in ascending marker order; editing it leaves the map unchanged.
        return new ArrayList<>(allPointInfo.values());
    }

    @Override
    public Date getCreatetime() {
        return allPointInfo.isEmpty() ? null : allPointInfo.firstEntry().getValue().getCreateTime();
    }

    @Override
    public Date getEndTime() {
        return allPointInfo.isEmpty() ? null : allPointInfo.lastEntry().getValue().getCreateTime();
    }

    @Override
    public String getUniqueMarker() {
        return uniqueMarker;
    }

    public SimpleFlowLineInfo(String uniqueMarker) {
        this.uniqueMarker = uniqueMarker;
    }

    public void addPoint(PointInfo<String> pointInfo){
        Assert.notNull(pointInfo,"PointInfo is nulll");
        // Other PointInfo types are skipped without notice, and a repeated marker replaces the
        // earlier point.
        if(pointInfo instanceof  SimplePointInfo) {
            SimplePointInfo simplePointInfo = (SimplePointInfo) pointInfo;
            allPointInfo.put(simplePointInfo.getUniqueMarker(),simplePointInfo);
        }
    }
}
