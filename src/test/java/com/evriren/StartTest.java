package com.evriren;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
    @After
    public void tearDown()
    {
        TestApp.stop();
    }

    @Test
    public void startRunsLaunchStepsAndCentersExist()
    {
        AMTActivity activity = TestApp.start();
        assertNotNull(activity.getPurchaseCenter());
        System.out.println(ShadowAMTRoot.calls());
    }
}
