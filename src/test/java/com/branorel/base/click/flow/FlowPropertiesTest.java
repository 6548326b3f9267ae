package com.branorel.base.click.flow;

import com.branorel.base.click.flow.example.ExampleApplication;
import com.branorel.base.click.flow.line.PointMarkerGenerator;

import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.junit4.SpringRunner;

import static org.junit.Assert.assertEquals;

/**
 * mh.base.flow.* 指定默认的线标识生成器和点标识生成器
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = ExampleApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
        "mh.base.flow.line-unique-marker-generator=com.branorel.base.click.flow.example.ParamLineUniqueMarkerGenerator",
        "mh.base.flow.point-marker-generator=com.branorel.base.click.flow.FlowPropertiesTest$HundredsPointMarkerGenerator"})
public class FlowPropertiesTest {

    @LocalServerPort
    int port;

    @Autowired
    JdbcTemplate jdbcTemplate;

    @Test
    public void propertiesNameTheDefaultGenerators() throws Exception {
        String line = "visitor-" + UUID.randomUUID();
        ClickFlowTest.get(port, "/home?line=" + line);
        ClickFlowTest.get(port, "/buy?line=" + line);
        assertEquals(Arrays.asList(Arrays.asList("open home", "100"), Arrays.asList("buy", "200")),
                ClickFlowTest.waitForPoints(jdbcTemplate, line, 2));
    }

    /**
     * 点标识: 100, 200, 300 ...
     */
    public static class HundredsPointMarkerGenerator implements PointMarkerGenerator {

        private final AtomicLong count = new AtomicLong();

        @Override
        public long generator(String uniqueMarkerOfLine) {
            return count.incrementAndGet() * 100;
        }

        @Override
        public Long getUniqueMarker() {
            return count.get() * 100;
        }
    }
}
