package com.velmeria;

import com.velmeria.activity.Decorate;
import com.velmeria.activity.MainActivity;
import com.velmeria.activity.MoreappActivity;
import com.velmeria.activity.PrivacyActivity;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;

public class LauncherTest extends AppTestBase {

    @Test
    public void launcherReachesItsThreeScreens() {
        MainActivity main = launch();
        assertNotNull(open(main, R.id.btn_start, Decorate.class).findViewById(R.id.frame));
        assertNotNull(open(main, R.id.btn_more, MoreappActivity.class).findViewById(R.id.btn_moreapp));
        assertNotNull(open(main, R.id.btn_privacy, PrivacyActivity.class).findViewById(R.id.privacy24));
    }
}
