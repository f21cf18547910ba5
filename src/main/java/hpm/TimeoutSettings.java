/*
 * Holder for a retry count, an interval and a timeout, which are read through getters only; the
 * no-argument constructor sets all three to zero.
 */
package hpm;

/**
 * Data class for timeout settings.
 */
public final class TimeoutSettings {

  private int retries = 0;
  private int interval = 0;
  private int timeout = 0;

  public TimeoutSettings() {
    this.retries = 0;
    this.interval = 0;
    this.timeout = 0;
  } // TimeoutSettings

  /**
   * Values are stored as given with no range check, so zero or negative numbers pass through
   * unchanged.
   */
  public TimeoutSettings(int retries, int interval, int timeout) {
    this.retries = retries;
    this.interval = interval;
    this.timeout = timeout;
  } // TimeoutSettings

  public final int getRetries() {
    return (retries);
  } // getRetries

  public final int getInterval() {
    return (interval);
  } // getInterval

  public final int getTimeout() {
    return (timeout);
  } // getTimeout

} // class TimeoutSettings
