/*
 * Runs LanguageManager against a Robolectric application started in English. It checks that a
 * language set with changeAppLanguage appears in the returned context and is kept for later
 * onAttach calls. It also checks that the choice is applied to the application's own resources and
 * seen by the CommonUtil language checks.
 */
package com.basic.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import cn.belvatix.be.model.Language;

import com.basic.util.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "en")
public class LanguageManagerTest {

    @Test
    public void chosenLanguageIsAppliedAndKept() {
        Application app = RuntimeEnvironment.getApplication();
        LanguageManager manager = LanguageManager.getInstance();
        // With no choice the system language stands.
        assertEquals("en", manager.onAttach(app).getResources().getConfiguration().locale.getLanguage());

        // The locale has language tr and country TR, and every check below reads only the language
        // part.
        Context turkish = manager.changeAppLanguage(app, new Locale("tr", "TR"));
        assertEquals("tr", turkish.getResources().getConfiguration().locale.getLanguage());
        // Kept for later contexts, and the app's own resources follow at once.
        assertEquals("tr", manager.onAttach(app.getBaseContext()).getResources().getConfiguration().locale.getLanguage());
        assertEquals("tr", app.getResources().getConfiguration().locale.getLanguage());
        assertTrue(CommonUtil.isTr(app));
        assertFalse(CommonUtil.isEnglish(app));
        assertEquals(Language.TURKISH.getValue(), CommonUtil.getLanguage(app));

        // A second change replaces the first choice, so getLanguage now reports CHINESE's value
        // rather than TURKISH's.
        manager.changeAppLanguage(app, Locale.SIMPLIFIED_CHINESE);
        assertTrue(CommonUtil.isChinese(app));
        assertEquals(Language.CHINESE.getValue(), CommonUtil.getLanguage(app));
    }
}
