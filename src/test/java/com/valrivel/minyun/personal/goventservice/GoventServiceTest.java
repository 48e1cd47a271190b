/*
 * Checks that the enterprise-service entry on the home screen opens a different menu for each
 * role, and that each menu item starts its screen. entryFor signs in a customer with an enterprise
 * id and type, opens MainActivity and discards what that screen started first. It then clicks the
 * service entry and returns the resulting intent, whose target each test asserts before starting
 * the menu itself. The ordinary-user test also walks a licence photo through the pick and crop
 * results the form asks for.
 */
package com.valrivel.minyun.personal.goventservice;

import static com.valrivel.minyun.Screens.click;
import static com.valrivel.minyun.Screens.start;
import static com.valrivel.minyun.Screens.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.valrivel.minyun.MainActivity;
import com.valrivel.minyun.R;
import com.valrivel.minyun.Screens;
import com.valrivel.minyun.base.MyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The enterprise service: the entry by role, the menus, the forms as coded. */
@RunWith(RobolectricTestRunner.class)
public class GoventServiceTest {

    private static Intent entryFor(int enterpriseId, int customerType) {
        MyApp.getInstance().getGlobalPara().setCustomerid(9);
        MyApp.getInstance().getGlobalPara().setEnterprise_id(enterpriseId);
        MyApp.getInstance().getGlobalPara().setCustomer_type(customerType);
        MainActivity home = start(MainActivity.class);
        // MainActivity starts a screen of its own on opening, so that intent is taken off the
        // queue first, leaving the next one read as the click's.
        shadowOf(home).getNextStartedActivity();
        click(home, R.id.tv_goventservice);
        return shadowOf(home).getNextStartedActivity();
    }

    private static void opens(Activity menu, int entry, Class<? extends Activity> screen) {
        click(menu, entry);
        startNext(menu, screen);
    }

    @Test
    public void anOrdinaryUserAppliesForQualificationWithAPhotoAndForMembership() {
        // Enterprise 0 with type 0 leads to the ordinary user's menu, while enterprise 7 with
        // types 1 and 2 leads to the member and admin menus below.
        assertEquals(NormalMainActivity.class.getName(), entryFor(0, 0).getComponent().getClassName());
        NormalMainActivity menu = start(NormalMainActivity.class);
        click(menu, R.id.tv_zizhishenqing);
        NormalZiZhiActivity form = startNext(menu, NormalZiZhiActivity.class);
        click(form, R.id.upload_zhizhao);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the picker dialog leads to a GET_CONTENT request, checked next.
        shadowOf(picker).clickOnItem(0);
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Returning a content URI makes the form ask for a crop of it, and the crop result hands
        // the bitmap back in the "data" extra.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/image/1")));
        Intent crop = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        shadowOf(form).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // The cropped bitmap ends up in the licence view, which is then visible.
        ImageView licence = form.findViewById(R.id.iv_zhizhao);
        assertEquals(View.VISIBLE, licence.getVisibility());
        assertNotNull(licence.getDrawable());

        click(menu, R.id.tv_huiyuanshenqing);
        NormalHuiYuanActivity membership = startNext(menu, NormalHuiYuanActivity.class);
        click(membership, R.id.btn_submit);
        assertEquals("请选择企业名称", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMemberSeesTripsAndNotices() {
        assertEquals(MemberMainActivity.class.getName(), entryFor(7, 1).getComponent().getClassName());
        MemberMainActivity menu = start(MemberMainActivity.class);
        opens(menu, R.id.tv_triporder, MemberTripActivity.class);
        opens(menu, R.id.tv_notice, MemberNoticeActivity.class);
    }

    @Test
    public void anAdminReachesApprovalsUsersClearingAndNotices() {
        assertEquals(AdminMainActivity.class.getName(), entryFor(7, 2).getComponent().getClassName());
        AdminMainActivity menu = start(AdminMainActivity.class);
        opens(menu, R.id.tv_car_approval, AdminCarApprovalActivity.class);
        opens(menu, R.id.tv_user_manage, AdminUserManageActivity.class);
        opens(menu, R.id.tv_clear_manage, AdminClearManageActivity.class);
        click(menu, R.id.tv_notice);
        AdminNoticeActivity notices = startNext(menu, AdminNoticeActivity.class);
        // The release screen is reached from the notices screen, not from the admin menu.
        opens(notices, R.id.btn_release, AdminReleaseNoticeActivity.class);
        assertNotNull(Screens.list(notices, R.id.rv_list).getLayoutManager());
    }
}
