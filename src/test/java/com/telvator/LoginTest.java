package com.telvator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telvator.model.action.DevInfoAction;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private final Session s = new Session();

	@After
	public void tearDown() {
		s.close();
	}

	/** The admin's name and password reach the main screen, which syncs the gateway's devices. */
	@Test
	public void adminLogsInAndSyncs() {
		s.loginAsAdmin();
		assertFalse(DevInfoAction.get().getFloorInfoList().isEmpty());
		assertTrue(s.gateway.commands().contains(0x0D));
	}
}
