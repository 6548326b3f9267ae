/*
 * Spring configuration that wires up flow recording. It registers a request-capturing filter, the
 * advisor with its interceptor, and default beans for line markers, point markers, the sink and
 * queries. Each default is registered under a fixed name, and only when no such bean exists. At
 * run time the interceptor calls back into getDefaultBean and getBean to find these defaults or
 * the classes named on an annotation. getBean builds one child context per class, with the
 * application context as parent, and caches it so later lookups reuse the same instance.
 */
package com.branorel.base.click.flow.conf;

import com.branorel.base.click.flow.aop.FlowAdvisor;
import com.branorel.base.click.flow.aop.FlowCoreProcesser;
import com.branorel.base.click.flow.line.LineUniqueMarkerGenerator;
import com.branorel.base.click.flow.line.PointMarkerGenerator;
import com.branorel.base.click.flow.line.impl.SimplePointMarkerGenerator;
import com.branorel.base.click.flow.line.impl.SimpleUniqueMarkerOfLineGenerator;
import com.branorel.base.click.flow.query.FlowQuery;
import com.branorel.base.click.flow.query.impl.SimpleFlowQuery;
import com.branorel.base.click.flow.sink.FlowSink;
import com.branorel.base.click.flow.sink.impl.SimpleFlowSink;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.Filter;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.support.AbstractApplicationContext;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.Assert;

@EnableConfigurationProperties(FlowProperties.class)
public class FlowContent implements BeanFactoryAware, ApplicationContextAware {

    /**
     * Fallback classes the interceptor uses when no bean exists under the matching default name.
     */
    public static final Class DEFAULT_UNIQUE_MARKER_OF_LINE_CLASS = SimpleUniqueMarkerOfLineGenerator.class;
    public static final Class POINT_MARKER_GENERATOR_CLASS = SimplePointMarkerGenerator.class;
    public static final Class DEFAULT_SINK_CLASS = SimpleFlowSink.class;

    /**
     * Bean names of the defaults; the interceptor looks them up by these names.
     */
    public static final String DEFAULT_UNIQUE_MARKER_OF_LINE_NAME = "DEFAULT_UNIQUE_MARKER_OF_LINE_NAME";
    public static final String DEFAULT_POINT_MARKER_GENERATOR_NAME = "DEFAULT_POINT_MARKER_GENERATOR_NAME";
    public static final String DEFAULT_SINK_NAME = "DEFAULT_SINK_NAME";
    public static final String DEFAULT_QUERY_POINT_NAME = "DEFAULT_QUERY_POINT_NAME";


    private BeanFactory beanFactory;

    private ApplicationContext applicationContext;

    /**
     * Child contexts keyed by fully qualified class name, one per class resolved through getBean.
     */
    private Map<String, AnnotationConfigApplicationContext> contextMap = new ConcurrentHashMap<>();

    @Bean
    public Filter requestSwap(){
        return new RequertSwap();
    }

    @Bean(DEFAULT_UNIQUE_MARKER_OF_LINE_NAME)
    @ConditionalOnMissingBean
    public LineUniqueMarkerGenerator defaultLineUniqueMarker(FlowProperties flowProperties) throws Exception {
        String uniqueMarkerOfLineClassName = flowProperties.getLineUniqueMarkerGenerator();
        Class uniqueMarkerOfLineClass = DEFAULT_UNIQUE_MARKER_OF_LINE_CLASS;
        // A class named in the properties replaces the built-in one; it is created through its
        // no-argument constructor, so nothing is injected into it.
        if (StringUtils.isNotBlank(uniqueMarkerOfLineClassName)){
            uniqueMarkerOfLineClass = Class.forName(uniqueMarkerOfLineClassName);
        }
        return (LineUniqueMarkerGenerator) uniqueMarkerOfLineClass.newInstance();
    }


    @Bean(DEFAULT_SINK_NAME)
    @ConditionalOnMissingBean
    public FlowSink defaultFlowSink(FlowProperties flowProperties, JdbcTemplate jdbcTemplate, AbstractApplicationContext applicationContext) throws Exception {
        String sinkClassName = flowProperties.getFlowSinkClass();
        Class sinkClass = DEFAULT_SINK_CLASS;
        if (StringUtils.isNotBlank(sinkClassName)){
            sinkClass = Class.forName(sinkClassName);
        }
        FlowSink o = (FlowSink) sinkClass.newInstance();
        // newInstance bypasses Spring injection, so the built-in sink gets its JDBC template and
        // context set by hand; other sink classes get neither.
        if (o instanceof SimpleFlowSink){
            ((SimpleFlowSink) o).setJdbcTemplate(jdbcTemplate);
            ((SimpleFlowSink) o).setApplicationContext(applicationContext);
        }
        return o;
    }

    @Bean(DEFAULT_POINT_MARKER_GENERATOR_NAME)
    @ConditionalOnMissingBean
    public PointMarkerGenerator defaultPointMarkerGenerator(FlowProperties flowProperties, RedisTemplate<String,String> template) throws Exception {
        String pointMarkerGeneratorClassName = flowProperties.getPointMarkerGenerator();
        // A configured class is built without the Redis template; only the built-in generator
        // receives it.
        if (StringUtils.isNotBlank(pointMarkerGeneratorClassName)){
            return (PointMarkerGenerator) Class.forName(pointMarkerGeneratorClassName).newInstance();
        }
        return new SimplePointMarkerGenerator(template);
    }

    @Bean(DEFAULT_QUERY_POINT_NAME)
    @ConditionalOnMissingBean
    public FlowQuery defaultSimpleFlowQuery(JdbcTemplate jdbcTemplate){
        return new SimpleFlowQuery(jdbcTemplate);
    }

    @Bean
    public FlowAdvisor flowAdvisor(){
        // Passes this instance so the interceptor can resolve beans through it.
        FlowCoreProcesser adviceForAdvisor = new FlowCoreProcesser(this);
        return new FlowAdvisor(adviceForAdvisor);
    }

    @Override
    public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
        this.beanFactory = beanFactory;
    }

    private boolean isExistsBean(ApplicationContext applicationContext, Class beanClass){
        try {
            // Any failure, such as no bean of that type, counts as absent.
            return applicationContext.getBean(beanClass)!=null;
        } catch (Exception e){
            return false;
        }
    }

    public Object getBean(Class beanClass) throws ClassNotFoundException {
        Assert.notNull(beanClass," bean class is null ");
        AnnotationConfigApplicationContext applicationContextChild = contextMap.get(beanClass.getName());
        if (applicationContextChild == null){
            // Double-checked: the map is read again under a lock on the Class object, so two
            // threads asking for the same class build only one context. Example: the first call
            // for SimpleFlowSink builds, refreshes and caches a child under its class name, and a
            // second call finds it in the map and skips the lock.
            synchronized (beanClass){
                applicationContextChild = contextMap.get(beanClass.getName());
                if (applicationContextChild == null){
                    applicationContextChild = new AnnotationConfigApplicationContext();

                    applicationContextChild.setParent(applicationContext);

                    // The child looks up through its parent, so a bean of this type already in the
                    // application context is reused rather than registered again.
                    if (!isExistsBean(applicationContextChild,beanClass)){
                        applicationContextChild.register(beanClass);
                    }

                    applicationContextChild.refresh();
                    // Fetching once before caching makes a creation failure throw here, leaving
                    // the map untouched so a later call retries.
                    applicationContextChild.getBean(beanClass);
                    contextMap.put(beanClass.getName(),applicationContextChild);
                }
            }
        }
        return applicationContextChild.getBean(beanClass);
    }


    public Optional<Object> getDefaultBean(String defaultBean){
        try {
            // Looks up by name in the main application context; any failure yields empty.
            return Optional.of(applicationContext.getBean(defaultBean));
        } catch (Exception e){
            return Optional.empty();
        }
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }
}
