/*
 * Checks the first-run guide: its pager holds three pages, and the last page's start button stores
 * loadover, opens login and finishes the guide; a later launch with the flag set goes straight to
 * login.
 */
package edu.zalratec.student;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;

import edu.zalratec.AppTest;
import edu.zalratec.teacher.LoginActivity;
import edu.zalratec.utils.SPUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GuideTest extends AppTest {

	@Test
	public void lastGuidePageStoresLoadoverAndOpensLogin() throws Exception {
		LoadActivity guide = start(LoadActivity.class, new Intent());
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		// Only the last page shows load_btn, so the loop keeps the visible one among the pager's
		// built pages.
		pager.setCurrentItem(2, false);
		View button = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			View b = pager.getChildAt(i).findViewById(R.id.load_btn);
			if (b.getVisibility() == View.VISIBLE) {
				button = b;
			}
		}
		button.performClick();
		assertEquals(true, SPUtil.getParam(guide, "loadover", false));
		assertTrue(next(guide) instanceof LoginActivity);
		assertTrue(guide.isFinishing());

		// once the guide was seen, the launcher goes straight to login
		LoadActivity again = start(LoadActivity.class, new Intent());
		assertTrue(next(again) instanceof LoginActivity);
	}
}
