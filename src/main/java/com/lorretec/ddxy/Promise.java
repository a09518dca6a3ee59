/*
 * Everything runs on the caller's thread with no locking, so a promise is meant to be used from
 * one thread. Then either queues a step in pending or runs it at once, and settle runs that queue
 * when the promise resolves. Each Then makes a new Promise whose resolver receives the return of
 * next, so a chain settles link by link. A Promise returned from next is passed on as a plain
 * value, not waited on.
 */
package com.lorretec.ddxy;

import java.util.ArrayList;
import java.util.List;

/**
 * A minimal promise for native command replies. The run function is called at once; the first
 * call of either of its functions settles the promise and later calls are ignored. Only a resolved
 * promise runs its Then steps: a rejected one never does.
 */
public class Promise {
    public interface IResFunc {
        void accept(Object value);
    }

    public interface IRun {
        void run(IResFunc resFunc, IResFunc rejFunc);
    }

    public interface INext {
        Object accept(Object value);
    }

    private boolean settled = false;
    private boolean resolved = false;
    private Object value = null;
    private final List<Runnable> pending = new ArrayList<>();

    public Promise(IRun run) {
        run.run(new IResFunc() {
            @Override
            public void accept(Object value) {
                settle(true, value);
            }
        }, new IResFunc() {
            @Override
            public void accept(Object value) {
                settle(false, value);
            }
        });
    }

    public static Promise Resolve(final Object value) {
        return new Promise(new IRun() {
            @Override
            public void run(IResFunc resFunc, IResFunc rejFunc) {
                resFunc.accept(value);
            }
        });
    }

    private void settle(boolean isResolved, Object result) {
        if (settled)
            return;
        // settled is set before the queue runs, so a step that calls Then on this same promise
        // runs at once instead of being added to the list being iterated.
        settled = true;
        resolved = isResolved;
        value = result;
        if (resolved) {
            for (Runnable step : pending)
                step.run();
        }
        // Cleared in both cases: a rejected promise drops its queued steps, so the promises Then
        // made on it never settle.
        pending.clear();
    }

    /**
     * Returns a promise of what next.accept returns once this promise resolves.
     */
    public Promise Then(final INext next) {
        return new Promise(new IRun() {
            @Override
            public void run(final IResFunc resFunc, IResFunc rejFunc) {
                Runnable step = new Runnable() {
                    @Override
                    public void run() {
                        // Example: Resolve(2).Then(v -> (Integer) v + 1) runs this step at once,
                        // and the new promise resolves with 3.
                        resFunc.accept(next.accept(value));
                    }
                };
                if (!settled)
                    pending.add(step);
                else if (resolved)
                    step.run();
            }
        });
    }
}
