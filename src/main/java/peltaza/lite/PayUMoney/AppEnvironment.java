package peltaza.lite.PayUMoney;

/**
 * The payment gateway environment that DemoApplication picks at start-up.
 */
public enum AppEnvironment {
    STAGING,
    PRODUCTION
}
