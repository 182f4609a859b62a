/*
 * Runs an action repeatedly with delays, configured through Builder, until the retry condition
 * reports false or the attempt limit is hit. run starts at attempt zero. Each attempt first checks
 * the limit, then sleeps, calls the action and asks the condition, recursing with the next count
 * if it says to retry.
 */
package retry;

import java.io.IOException;

import log.Logger;

public class Retrier {

    private static final String TAG = "a";

    private int maxAttempts;
    private int delayMs;
    private double backoffMultiplier;
    private RetryCondition condition;

    @FunctionalInterface
    public interface RetryCondition {
        boolean shouldRetry();
    }

    @FunctionalInterface
    public interface Attempt {
        void call();
    }

    private Retrier(Builder builder) {
        maxAttempts = builder.maxAttempts;
        delayMs = builder.delayMs;
        backoffMultiplier = builder.backoffMultiplier;
        condition = builder.condition;
    }

    public static class Builder {
        private int maxAttempts;
        private int delayMs;
        private double backoffMultiplier;
        private RetryCondition condition;

        public Retrier build() {
            return new Retrier(this);
        }

        public Builder setDelayMs(int delayMs) {
            this.delayMs = delayMs;
            return this;
        }

        public Builder setMaxAttempts(int maxAttempts) {
            this.maxAttempts = maxAttempts;
            return this;
        }

        public Builder setCondition(RetryCondition condition) {
            this.condition = condition;
            return this;
        }

        public Builder setBackoffMultiplier(double backoffMultiplier) {
            this.backoffMultiplier = backoffMultiplier;
            return this;
        }
    }

    // First attempt waits delayMs; later attempts wait backoffMultiplier^attemptCount seconds.
    private void backoff(int attemptCount) {
        try {
            if (attemptCount == 0) {
                Thread.sleep(delayMs);
            } else {
                // Example: multiplier 2 and attemptCount 3 sleeps 8000 ms, while multiplier 0.5
                // and attemptCount 3 sleeps 125 ms, so a multiplier below 1 makes later waits
                // shorter.
                Thread.sleep((long) (Math.pow(backoffMultiplier, attemptCount) * 1000));
            }
        } catch (InterruptedException e) {
            // An interrupt is rethrown unchecked, ending the whole run.
            throw new RuntimeException(e);
        }
    }

    private void attempt(Attempt action, int attemptCount) throws IOException {
        // With maxAttempts 3, attempts 0 to 2 call the action and attempt 3 throws; maxAttempts
        // left at 0 throws before the action ever runs.
        if (attemptCount >= maxAttempts) {
            throw new IOException("reached retry max attempt");
        }

        backoff(attemptCount);
        action.call();

        // The condition takes no input, so it must read state the action changed to decide.
        if (condition.shouldRetry()) {
            Logger.d(TAG, "retry condition is true. retry call");
            attempt(action, attemptCount + 1);
        }
    }

    public void run(Attempt action) throws IOException {
        attempt(action, 0);
    }
}
