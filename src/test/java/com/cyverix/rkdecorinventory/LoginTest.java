/*
 * Drives the login screen against the seed users of InventoryServer and checks what a login leaves
 * in SQLiteHandler and SessionManager. Each test runs against a freshly started server from
 * AppTestBase. The roles, ids and messages asserted come from the server's seed data.
 */
package com.cyverix.rkdecorinventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestBase {

    /**
     * Opens a handler over the application context, so each assertion reads what the login stored
     * in the database.
     */
    private SQLiteHandler db() {
        return new SQLiteHandler(RuntimeEnvironment.getApplication());
    }

    @Test
    public void eachRoleLogsInToMainWithTheUserStored() {
        login("wh1");
        assertEquals("Warehouse incharge", db().getUserLoggedInRoleName());
        assertEquals("1", db().getLoggedinWareHouseId());
        // Clearing the login flag lets the second login go through the form. Otherwise the login
        // screen forwards straight to MainActivity, as aSecondStartSkipsTheLogin shows.
        new SessionManager(RuntimeEnvironment.getApplication()).setLogin(false);
        login("mgr1");
        assertEquals("Manager", db().getUserLoggedInRoleName());
        assertEquals("3", db().getLoggedinUserId());
        assertTrue(new SessionManager(RuntimeEnvironment.getApplication()).isLoggedIn());
    }

    @Test
    public void emptyFieldIsRefusedWithoutAsking() {
        // A password made only of spaces counts as empty, so the toast is shown and no activity
        // starts.
        LoginActivity login = submitLogin("wh1", "  ");
        ShadowLooper.idleMainLooper();
        assertEquals("Please enter user name and password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordAndDeactivatedUserAreRefusedWithTheServersMessage() {
        LoginActivity login = submitLogin("wh1", "wrong");
        // The refusal shows as an alert dialog, no activity starts, and the session stays off.
        waitFor(() -> ShadowAlertDialog.getLatestDialog() != null);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(new SessionManager(login).isLoggedIn());
        // Clears the first dialog so that the next waitFor sees only the dialog for the
        // deactivated user.
        ShadowAlertDialog.reset();
        submitLogin("old1", "pass123");
        waitFor(() -> ShadowAlertDialog.getLatestDialog() != null);
        assertNull(db().getLoggedinUserId());
    }

    @Test
    public void aSecondStartSkipsTheLogin() {
        login("mgr1");
        // With the session still on, a new LoginActivity starts MainActivity and finishes itself
        // during setup.
        LoginActivity second = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent next = shadowOf(second).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(second.isFinishing());
    }

    @Test
    public void logoutEndsTheSessionAndReturnsToLogin() {
        MainActivity main = login("wh1");
        // Calls the logout handler directly with a fake menu item that carries the logout id.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_logout));
        Intent next = nextStarted(main);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(new SessionManager(main).isLoggedIn());
        assertNull(db().getLoggedinUserId());
    }
}
