/*
 * Starts the example application with properties that name the default line marker generator,
 * point marker generator and sink. It then checks that points from /home and /buy, whose
 * annotations set none of these, reach the queue sink with the request's line and markers in steps
 * of 100. The two nested classes are the generator and the sink that the properties name by their
 * binary names.
 */
package com.branorel.base.click.flow;

import com.branorel.base.click.flow.example.ExampleApplication;
import com.branorel.base.click.flow.line.PointMarkerGenerator;
import com.branorel.base.click.flow.sink.FlowSink;
import com.branorel.base.click.flow.sink.impl.SimpleSinkData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.test.context.junit4.SpringRunner;

import static org.junit.Assert.assertEquals;

/**
 * mh.base.flow.* 指定默认的线标识生成器、点标识生成器和收集器
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = ExampleApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
        "mh.base.flow.line-unique-marker-generator=com.branorel.base.click.flow.example.ParamLineUniqueMarkerGenerator",
        "mh.base.flow.point-marker-generator=com.branorel.base.click.flow.FlowPropertiesTest$HundredsPointMarkerGenerator",
        "mh.base.flow.flow-sink-class=com.branorel.base.click.flow.FlowPropertiesTest$QueueFlowSink"})
public class FlowPropertiesTest {

    @LocalServerPort
    int port;

    @Test
    public void propertiesNameTheDefaultGeneratorsAndSink() throws Exception {
        String line = "visitor-" + UUID.randomUUID();
        ClickFlowTest.get(port, "/home?line=" + line);
        ClickFlowTest.get(port, "/buy?line=" + line);
        List<List<String>> points = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Each poll waits up to 10 seconds for a point that is sunk in the background.
            SimpleSinkData sinkData = QueueFlowSink.points.poll(10, TimeUnit.SECONDS);
            points.add(Arrays.asList(sinkData.getFlowPoint().value(), sinkData.getUniqueMarkerValueOfLine(), sinkData.getUniqueMarkerValueOfPoint()));
        }
        assertEquals(Arrays.asList(Arrays.asList("open home", line, "100"), Arrays.asList("buy", line, "200")), points);
    }

    /**
     * 点标识: 100, 200, 300 ...
     */
    public static class HundredsPointMarkerGenerator implements PointMarkerGenerator {

        /**
         * One counter serves every line, because the uniqueMarkerOfLine argument is ignored.
         */
        private final AtomicLong count = new AtomicLong();

        @Override
        public long generator(String uniqueMarkerOfLine) {
            // Increments first and then scales: the first call gives 1 * 100 = 100, the second 2 *
            // 100 = 200.
            return count.incrementAndGet() * 100;
        }

        @Override
        public Long getUniqueMarker() {
            // Reports the last marker issued without advancing it; before any call this is 0.
            return count.get() * 100;
        }
    }

    /**
     * 不继承 SimpleFlowSink 的收集器: 把点放入队列
     */
    public static class QueueFlowSink implements FlowSink<SimpleSinkData> {

        /**
         * Static, so the test reads it without looking up the sink instance; it is unbounded, so
         * add never blocks.
         */
        static final BlockingQueue<SimpleSinkData> points = new LinkedBlockingQueue<>();

        @Override
        public void sink(SimpleSinkData sinkData) {
            points.add(sinkData);
        }
    }
}
