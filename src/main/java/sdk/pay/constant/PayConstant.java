/*
 * Holds public string constants named for default pay URLs, services and stored key names, each
 * filled once during class initialization by its own private native method. The fields are
 * assigned in declaration order the first time the class is used, so the native library that
 * implements these methods has to be loaded before any code touches PayConstant.
 */
package sdk.pay.constant;

public final class PayConstant {
    /**
     * Because each initializer is a method call, these values are not compile-time constants: they
     * are read at runtime and not inlined into callers. If a native method cannot be bound, class
     * initialization fails and later uses of the class fail too.
     */
    public final static String DEFAULT_PAY_URL_JFT = defaultPayUrlJftFromJNI();
    public final static String DEFAULT_PAY_URL_YHB = defaultPayUrlYhbFromJNI();
    public final static String DEFAULT_PAY_URL_YZF = defaultPayUrlYzfFromJNI();
    public final static String DEFAULT_PAY_URL_WSF = defaultPayUrlWsfFromJNI();
    public final static String SERVICES_JFT = getServicesJftFromJNI();
    public final static String SERVICES_YHB = getServicesYhbFromJNI();
    public final static String SERVICES_YZF = getServicesYzfFromJNI();
    public final static String SERVICES_WSF = getServicesWsfFromJNI();

    public final static String SHAREPERFERENCE_NAME = shareperferenceNameFromJNI();
    public final static String SHAREPERFERENCE_MSG_KEY = shareperferenceMsgKeyFromJNI();
    public final static String SHAREPERFERENCE_NONCE_KEY = shareperferenceNonceKeyFromJNI();
    public final static String SHAREPERFERENCE_SERVCERS_SUM_KEY = shareperferenceServcersSumKeyFromJNI();
    public final static String SHAREPERFERENCE_SERVCERS_CURRENT_KEY = shareperferenceServcersCurrentKeyFromJNI();
    public final static String SHAREPERFERENCE_TIMER_HISTORY = shareperferenceTimerHistoryFromJNI();

    /**
     * Each native method is called exactly once, from its field's initializer; nothing else in
     * this class calls them.
     */
    private static native String defaultPayUrlJftFromJNI();
    private static native String defaultPayUrlYhbFromJNI();
    private static native String defaultPayUrlYzfFromJNI();
    private static native String defaultPayUrlWsfFromJNI();
    private static native String getServicesJftFromJNI();
    private static native String getServicesYhbFromJNI();
    private static native String getServicesYzfFromJNI();
    private static native String getServicesWsfFromJNI();

    private static native String shareperferenceNameFromJNI();
    private static native String shareperferenceMsgKeyFromJNI();
    private static native String shareperferenceNonceKeyFromJNI();
    private static native String shareperferenceServcersSumKeyFromJNI();
    private static native String shareperferenceServcersCurrentKeyFromJNI();
    private static native String shareperferenceTimerHistoryFromJNI();
}
