/*
 * Buffers flow point records in a static in-memory queue, and a background timer writes them to
 * the database in batches. sink turns each SimpleSinkData into a SimplePointInfo and pushes it
 * onto the head of the queue. The timer task polls from the tail, so rows are written oldest
 * first. The queue, timer, stopwatch and start flag are static, so every instance shares one
 * buffer and one flush task.
 */
package com.branorel.base.click.flow.sink.impl;

import com.google.common.base.Stopwatch;
import com.branorel.base.click.flow.dbd.SQLTable;
import com.branorel.base.click.flow.line.PointInfo;
import com.branorel.base.click.flow.line.impl.SimplePointInfo;
import com.branorel.base.click.flow.sink.FlowSink;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.support.AbstractApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.Assert;

/**
 * 将数据输出到数据库的FlowSink示例。
 */
public class SimpleFlowSink implements FlowSink<SimpleSinkData>, InitializingBean {

    /**
     * The flush task is created only once, so it keeps using the template of whichever instance
     * first started it.
     */
    JdbcTemplate jdbcTemplate;

    private AbstractApplicationContext applicationContext;

    /**
     * 缓存从队尾弹出, 这样保证插入有序
     */
    private static final ConcurrentLinkedDeque<PointInfo> msgQueue = new ConcurrentLinkedDeque<>();
    /**
     * 将队列中的数据批量写入数据库的定时任务
     */
    private static final Timer flushTimer = new Timer();
    /**
     * 限制每次批量收集数据的时间
     */
    private static final Stopwatch stopwatch = new Stopwatch();
    /**
     * 开关状态
     */
    private static volatile Boolean startStatus = false;

    @Override
    public void sink(SimpleSinkData sinkData) {
        Assert.notNull(sinkData, "Point Info is null");
        // The description is the FlowPoint's value(), and falls back to describe() only when
        // value() is null.
        SimplePointInfo simplePointInfo = SimplePointInfo
                .builder()
                .setCreateTime(new Date())
                .setDescribe(sinkData.getFlowPoint().value() == null ? sinkData.getFlowPoint().describe() : sinkData.getFlowPoint().value())
                .setUniqueMarker(sinkData.getUniqueMarkerValueOfPoint())
                .setUniqueMarkerOfLine(sinkData.getUniqueMarkerValueOfLine());
        msgQueue.addFirst(simplePointInfo);
        // This runs on every sink call, but after the first call it costs only a volatile read.
        start();
    }

    public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    public void setApplicationContext(AbstractApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * 启动定时写入数据库的任务
     */
    private void start(){
        // The check is repeated under the class lock because the flag and the timer are static and
        // shared by all instances.
        if(!startStatus){
            synchronized (SimpleFlowSink.class){
                if(!startStatus){
                    startStatus = true;

                    // The first run comes after 1000 ms, then runs repeat with a fixed delay of
                    // 2000 ms on the Timer's single thread.
                    flushTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            stopwatch.start();
                            LinkedList<Object[]> params = new LinkedList<>();
                            do {
                                PointInfo pointInfo = msgQueue.pollLast();
                                // An empty queue ends the batch. An entry that is not a
                                // SimplePointInfo also ends the batch, and that entry has already
                                // been removed from the queue.
                                if(pointInfo == null || !(pointInfo instanceof SimplePointInfo)){
                                    break;
                                }
                                SimplePointInfo simplePointInfo = (SimplePointInfo) pointInfo;
                                ArrayList<Object> obs = new ArrayList<>();
                                // The four values bind by position, in this order, to the insert
                                // statement's placeholders.
                                obs.add(simplePointInfo.getCreateTime());
                                obs.add(simplePointInfo.getDescribe());
                                obs.add(simplePointInfo.getUniqueMarker());
                                obs.add(simplePointInfo.uniqueMarkerOfLine());
                                params.add(obs.toArray());
                            }while (stopwatch.elapsedTime(TimeUnit.SECONDS) <= 2 && params.size() <= 100);
                            if(params.size() > 0){
                                // Catching here keeps the Timer thread alive for later runs, but
                                // rows already polled are not re-queued.
                                try {
                                    jdbcTemplate.batchUpdate(SQLTable.INSERT_POINT_INFO_TABLE,
                                            params);
                                } catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                            // Stopping and resetting leaves the stopwatch idle, so the next run's
                            // start() does not throw.
                            stopwatch.stop();
                            stopwatch.reset();
                        }
                    }, 1000L, 2000L );

                }
            }
        }
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // Spring calls this after injection, so jdbcTemplate must already be set.
        jdbcTemplate.execute(SQLTable.POINT_INFO_TABLE);
    }
}
