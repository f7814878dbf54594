/*
 * Lets callers install hooks that replace or wrap RxJava Schedulers. initScheduler resolves a
 * Scheduler from a Callable, routing it through initHandler when one is set, and onScheduler
 * passes an existing Scheduler through computationHandler. Each hook is a volatile static read
 * once into a local per call, so a hook swapped concurrently cannot change mid-call. Throwables
 * from hooks or Callables are rethrown through Exceptions.propagate, which keeps unchecked
 * exceptions and errors and wraps checked ones in a RuntimeException.
 */
package app.rx;

import java.util.concurrent.Callable;

import io.reactivex.Scheduler;

import io.reactivex.functions.Function;

public final class SchedulerPlugins {
    public static volatile Function<Callable<Scheduler>, Scheduler> initHandler;          // 用于扩展Schedulers的功能的钩子
    public static volatile Function<Scheduler, Scheduler> computationHandler;             // 用于扩展Schedulers的功能的钩子

    public static <T, R> R applyFunction(Function<T, R> f, T t){
        try {
            return f.apply(t);
        } catch (Throwable ex) {
            throw io.reactivex.exceptions.Exceptions.propagate(ex);
        }
    }

    /**
     * The handler receives the Callable itself and decides whether to call it; a null result is
     * rejected here.
     */
    public static Scheduler applyInitHandler(Function<Callable<Scheduler>, Scheduler> f, Callable<Scheduler> s){
        Scheduler scheduler = applyFunction(f, s);
        if (scheduler == null) {
            throw new NullPointerException("Scheduler Callable returned null");
        }
        return scheduler;
    }

    public static Scheduler callScheduler(Callable<Scheduler> scheduler){
        try {
            Scheduler d = scheduler.call();
            if (d == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }
            return d;
        } catch (Throwable ex) {
            throw io.reactivex.exceptions.Exceptions.propagate(ex);
        }
    }

    public static Scheduler initScheduler(Callable<Scheduler> scheduler){
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        Function<Callable<Scheduler>, Scheduler> f = initHandler;
        if (f == null) {
            return callScheduler(scheduler);
        } else {
            return applyInitHandler(f, scheduler);
        }
    }

    /**
     * With no handler set the same instance is returned, so the hook does nothing by default.
     */
    public static Scheduler onScheduler(Scheduler scheduler){
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        Function<Scheduler, Scheduler> f = computationHandler;
        if (f == null) {
            return scheduler;
        } else {
            return applyFunction(f, scheduler);
        }
    }
}
