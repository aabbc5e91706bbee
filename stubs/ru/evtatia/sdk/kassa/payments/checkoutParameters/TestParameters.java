/*
 * Stand-in for the payments SDK's test settings (the SDK is not served here). The stand-in
 * screens do not read them.
 */
package ru.evtatia.sdk.kassa.payments.checkoutParameters;

public final class TestParameters
{
    public TestParameters(boolean showLogs)
    {
    }

    public TestParameters(boolean showLogs, boolean googlePayTestEnvironment)
    {
    }
}
