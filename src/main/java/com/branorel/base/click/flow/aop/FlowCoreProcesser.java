/*
 * Method interceptor that records a flow point each time an annotated method is called. From the
 * invoked method's FlowPoint it resolves a line marker generator, a point marker generator and a
 * sink. Each is either the class named on the annotation or a default from FlowContent. It then
 * builds a SimpleSinkData and hands it to a single background thread. Recording happens before the
 * target method runs, and it neither blocks nor stops the call: failures only print a stack trace.
 */
package com.branorel.base.click.flow.aop;

import com.branorel.base.click.flow.anno.FlowPoint;
import com.branorel.base.click.flow.conf.FlowContent;
import com.branorel.base.click.flow.line.LineUniqueMarkerGenerator;
import com.branorel.base.click.flow.line.PointMarkerGenerator;
import com.branorel.base.click.flow.sink.FlowSink;
import com.branorel.base.click.flow.sink.impl.SimpleSinkData;

import java.lang.reflect.Method;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

public class FlowCoreProcesser implements MethodInterceptor {

    FlowContent flowContent;

    /**
     * One worker thread, so sink calls run one after another in submission order, off the caller's
     * thread.
     */
    ExecutorService executorService = Executors.newFixedThreadPool(1);

    @Override
    public Object invoke(MethodInvocation invocation) throws Throwable {
        /**
         * 对流量点信息进行收集
         */
        doSink(invocation);
        // Runs after recording, so a point is recorded even when the target method then throws.
        return invocation.proceed();
    }

    private void doSink(MethodInvocation invocation) {
        Method method = invocation.getMethod();
        // Only an annotation declared on the invoked method itself is read; with none, nothing is
        // recorded.
        FlowPoint point = method.getDeclaredAnnotation(FlowPoint.class);
        if (point != null){
            //如果用到再去实例它
            Class<LineUniqueMarkerGenerator> uniqueMarkerOfLineClass = (Class<LineUniqueMarkerGenerator>) point.lineUniqueMarkerGenerator();
            LineUniqueMarkerGenerator lineUniqueMarkerGenerator = null;
            // 获取唯一标志生成器,如果未指定则获取内部默认类
            Optional<LineUniqueMarkerGenerator> lineUniqueMarkerGeneratorOptional = getBeanOrDefaultBean(uniqueMarkerOfLineClass, FlowContent.DEFAULT_UNIQUE_MARKER_OF_LINE_NAME, FlowContent.DEFAULT_UNIQUE_MARKER_OF_LINE_CLASS);
            if (lineUniqueMarkerGeneratorOptional.isPresent()){
                lineUniqueMarkerGenerator = lineUniqueMarkerGeneratorOptional.get();
            } else {
                // If any collaborator cannot be resolved, recording is skipped but the call still
                // proceeds.
                return;
            }

            // 获取线上的点标记生成器
            Class<PointMarkerGenerator> pointMarkerGeneratorClass = (Class<PointMarkerGenerator>) point.pointMarkerGenerator();
            PointMarkerGenerator pointMarkerGenerator = null;
            Optional<PointMarkerGenerator> pointMarkerGeneratorOptional = getBeanOrDefaultBean(pointMarkerGeneratorClass, FlowContent.DEFAULT_POINT_MARKER_GENERATOR_NAME, FlowContent.POINT_MARKER_GENERATOR_CLASS);
            if (pointMarkerGeneratorOptional.isPresent()){
                pointMarkerGenerator = pointMarkerGeneratorOptional.get();
            } else {
                return;
            }

            // 获取收集点数据的收集器
            Class<FlowSink> flowSinkClass = (Class<FlowSink>) point.flowSink();
            FlowSink flowSink = null;
            Optional<FlowSink> flowSinkOptional = getBeanOrDefaultBean(flowSinkClass, FlowContent.DEFAULT_SINK_NAME, FlowContent.DEFAULT_SINK_CLASS);
            if (flowSinkOptional.isPresent()){
                flowSink = flowSinkOptional.get();
            } else {
                return;
            }

            // 获取线标志值
            String lineUniqueMarker = lineUniqueMarkerGenerator.toStrings();
            // 获取点的位置值
            long uniqueMarkerOfPoint = pointMarkerGenerator.generator(lineUniqueMarker);
            SimpleSinkData sinkData = SimpleSinkData.SimpleSinkDataBuilder.aSimpleSinkData()
                    .withFlowPoint(point)
                    .withUniqueMarkerValueOfLine(lineUniqueMarker)
                    .withUniqueMarkerValueOfPoint(uniqueMarkerOfPoint+"").build();
            // Effectively final copy so the lambda can capture the resolved sink.
            FlowSink finalFlowSink = flowSink;
            executorService.execute(()->{
                // Sink failures are printed on the worker thread and never reach the caller.
                try {
                    finalFlowSink.sink(sinkData);
                } catch (Exception e){
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * 获取bean或者获取默认bean
     * @param clazz 获取的bean
     * @param defaultBeanName 默认bean的name
     * @param defaultClazz 默认的bean类
     * @param <T> 获取的类型
     * @return 返回类对象.
     */
    private <T> Optional<T> getBeanOrDefaultBean(Class<T> clazz, String defaultBeanName, Class defaultClazz){
        T t = null;
        try {
            // A null class, or Void (the annotation's default), means no class was chosen. The
            // bean registered under the default name wins, and only if there is none is the
            // default class created through FlowContent.
            if (clazz == null || clazz == Void.class){ // 默认bean获取
                Optional<Object> defaultBean = flowContent.getDefaultBean(defaultBeanName);
                if (defaultBean.isPresent()){
                    return (Optional<T>) defaultBean;
                }
                t = (T)flowContent.getBean(defaultClazz);
            } else { // 指定class的bean获取
                t = (T)flowContent.getBean(clazz);
            }
            // Optional.of throws on null; that, like any lookup failure, is caught below and
            // becomes an empty result.
            return Optional.of(t);
        } catch (Exception e){
            e.printStackTrace();
            return Optional.empty();
        }
    }

    public FlowCoreProcesser(FlowContent flowContent) {
        this.flowContent = flowContent;
    }
}
