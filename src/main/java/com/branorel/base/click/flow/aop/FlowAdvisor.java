/*
 * Spring AOP advisor that applies one advice, supplied through the constructor, to methods
 * carrying FlowPoint. Its pointcut lets every class through and leaves the decision to the method
 * matcher, so only the method annotation matters; FlowContent supplies a FlowCoreProcesser as the
 * advice.
 */
package com.branorel.base.click.flow.aop;

import com.branorel.base.click.flow.anno.FlowPoint;

import java.lang.reflect.Method;

import org.aopalliance.aop.Advice;
import org.springframework.aop.Advisor;
import org.springframework.aop.ClassFilter;
import org.springframework.aop.MethodMatcher;
import org.springframework.aop.Pointcut;
import org.springframework.aop.PointcutAdvisor;
import org.springframework.aop.support.annotation.AnnotationClassFilter;
import org.springframework.aop.support.annotation.AnnotationMethodMatcher;

public class FlowAdvisor implements Advisor, PointcutAdvisor {

    Advice advice;


    @Override
    public Advice getAdvice() {
        return advice;
    }

    @Override
    public boolean isPerInstance() {
        return true;
    }

    @Override
    public Pointcut getPointcut() {
        // A new pointcut is built on every call; it holds no state, so the instances are
        // interchangeable.
        return new FlowPointcut();
    }

    class FlowPointcut implements Pointcut {
        @Override
        public ClassFilter getClassFilter() {
            return new AnnotationClassFilter(FlowPoint.class,true){
                public boolean matches(Class<?> clazz) {
                    // Overrides the annotation check so every class passes, including classes with
                    // no class-level FlowPoint.
                    return true;
                }
            };
        }

        @Override
        public MethodMatcher getMethodMatcher() {
            return new AnnotationMethodMatcher(FlowPoint.class){
                @Override
                public boolean matches(Method method, Class<?> targetClass) {
                    FlowPoint declaredAnnotation = method.getDeclaredAnnotation(FlowPoint.class);
                    // An annotation declared directly on the candidate method is enough; otherwise
                    // the inherited AnnotationMethodMatcher check decides.
                    if (declaredAnnotation != null){
                        return true;
                    }
                    return super.matches(method, targetClass);
                }
            };
        }
    }

    public FlowAdvisor(Advice advice) {
        this.advice = advice;
    }
}
