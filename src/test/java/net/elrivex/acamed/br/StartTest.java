package net.elrivex.acamed.br;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import net.elrivex.acamed.br.activities.BootActivity;
import net.elrivex.acamed.br.activities.SplashActivity;
import net.elrivex.acamed.br.activities.TopActivity;
import net.elrivex.acamed.br.fragments.boot.GuideFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    @Test
    public void withoutSavedLoginSplashOpensTopAfterTwoSecondsAndTopOpensTheGuide() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        pass(1900);
        assertNull(shadowOf(splash).peekNextStartedActivity());

        pass(200);
        Intent top = shadowOf(splash).getNextStartedActivity();
        assertEquals(TopActivity.class.getName(), top.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        TopActivity topActivity = Robolectric.buildActivity(TopActivity.class, top).setup().get();
        ShadowActivity.IntentForResult boot = shadowOf(topActivity).getNextStartedActivityForResult();
        assertEquals(BootActivity.class.getName(), boot.intent.getComponent().getClassName());
        assertEquals(1000, boot.requestCode);
        assertTrue(boot.intent.getSerializableExtra("BOOT_FRAGMENT") instanceof GuideFragment);
    }
}
