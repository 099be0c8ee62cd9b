/*
 * Drives the personal centre's screens as a registered player would, using the helpers inherited
 * from AccountTestBase. Before each test one account is registered and the centre activity is
 * built. Each screen is opened by clicking a named button on that centre and taking the activity
 * it started next. Assertions check three things: the views, the account kept in LoginManager's
 * user list, and what the server recorded. Replies arrive later than the click that sent them, so
 * those checks wait with waitFor or waitForToast instead of asserting at once.
 */
package com.cn.quabezo.game.platform.sdk.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.cn.quabezo.game.platform.sdk.login.AccountInfo;
import com.cn.quabezo.game.platform.sdk.login.AccountTestBase;
import com.cn.quabezo.game.platform.sdk.login.LoadingActivity;
import com.cn.quabezo.game.platform.sdk.login.LoginManager;
import com.cn.quabezo.game.platform.sdk.login.RegistrationActivity;
import com.cn.quabezo.game.platform.sdk.user.UserHolder;
import com.cn.quabezo.game.platform.sdk.util.ResourceUtil;
import com.cn.quabezo.game.platform.sdk.util.SdkUtils;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The personal centre's screens against the account server stand-in, for a registered player. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest extends AccountTestBase {
	/**
	 * The account registered for this test; later checks use its username.
	 */
	private AccountInfo user;
	private OnePersonInfoActivity centre;

	@Before
	public void registerAndOpenTheCentre() {
		// Runs before every test, so each test starts with exactly one saved account, which
		// saved() reads back.
		user = register("player01", "secret01");
		centre = Robolectric.buildActivity(OnePersonInfoActivity.class).setup().get();
	}

	/**
	 * Always clicks on the centre, not on the screen last opened, so the same centre can open
	 * several screens in turn; next(type) yields a controller whose get() gives the started
	 * activity.
	 */
	private <T extends Activity> T open(String button, Class<T> type) {
		click(centre, button);
		return next(type).get();
	}

	/** The host's media scanner, which the framework hands the camera's file:// output (apps targeting < 30). */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Answers every call by returning a bundle whose EXTRA_STREAM is a file Uri for the given
		 * path. The avatar test registers it under MediaStore.AUTHORITY after marking external
		 * storage mounted.
		 */
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		/**
		 * onCreate returns true so the provider counts as loaded; the other operations do nothing
		 * and return null or 0.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * Relies on the single registered account sitting at index 0; an empty list makes get(0)
	 * throw.
	 */
	private static AccountInfo saved() {
		return (AccountInfo) LoginManager.getUserList().get(0);
	}

	/**
	 * Fields start from the registration values, and the register link stays hidden while the
	 * player is registered.
	 */
	@Test
	public void profileShowsTheUserAndSavesChanges() {
		PersonalInfoActivity screen = open("one_person_info_btn", PersonalInfoActivity.class);
		assertEquals("nick_player01", text(screen, "nickname_editText"));
		assertEquals("player01", text(screen, "tongxingzheng_editText"));
		assertEquals("男", text(screen, "pk_id_personal_info_textview_sex"));
		assertEquals(View.GONE, view(screen, "register_textview").getVisibility());
		// With no locality chosen, the save is refused at once, so toast() is read without
		// waiting.
		click(screen, "registration_button_gone");
		assertEquals("居住地不能为空.", toast());
		// Clicking the text opens the spinner; the text follows the selection only later, hence
		// waitFor. Index 0 gives the choice the form then rejects as an empty sex.
		click(screen, "pk_id_personal_info_textview_sex");
		screen.sexSpinner.setSelection(0);
		waitFor(() -> "保密".equals(text(screen, "pk_id_personal_info_textview_sex")));
		click(screen, "registration_button_gone");
		assertEquals("性别不能为空.", toast());

		click(screen, "pk_id_personal_info_textview_sex");
		// Index 2 gives the female label, which is saved as gender 0; the registration default
		// shows the male label and is gender 1, as the PK room test checks.
		screen.sexSpinner.setSelection(2);
		click(screen, "pk_id_personal_info_textview_address");
		screen.addressSpinner.setSelection(1);
		waitFor(() -> "上海".equals(text(screen, "pk_id_personal_info_textview_address")));
		assertEquals("女", text(screen, "pk_id_personal_info_textview_sex"));
		click(screen, "registration_button_gone");
		waitForToast("上传成功！");
		assertEquals(0, saved().gender);
		assertEquals("上海", saved().locality);
		// A second profile screen reads the saved values back, so the change persists past the
		// first screen.
		PersonalInfoActivity again = open("one_person_info_btn", PersonalInfoActivity.class);
		assertEquals("女", text(again, "pk_id_personal_info_textview_sex"));
		assertEquals("上海", text(again, "pk_id_personal_info_textview_address"));

		// After this submission the profile opens as a visitor's: the register link shows and
		// leads to RegistrationActivity.
		submit("/tcs_01/service/PK0001", null, null);
		PersonalInfoActivity visitor = open("one_person_info_btn", PersonalInfoActivity.class);
		assertEquals(View.VISIBLE, view(visitor, "register_textview").getVisibility());
		click(visitor, "register_textview");
		next(RegistrationActivity.class);
	}

	@Test
	public void avatarFromTheIconsOrTheCameraIsUploadedAndCached() {
		PersonalInfoActivity screen = open("one_person_info_btn", PersonalInfoActivity.class);
		ImageView avatar = view(screen, "head_pic_imageview");
		click(screen, "head_pic_imageview");
		// The dialog offers three sources. System icons open a popup whose content is a GridView
		// of 9 icons.
		screen.dialog.findViewById(ResourceUtil.getResourceId(screen, "id", "pk_dialog_select_icon_system_resource")).performClick();
		GridView icons = (GridView) screen.popupWindow.getContentView();
		assertEquals(9, icons.getAdapter().getCount());
		icons.performItemClick(null, 4, 4);
		// Position 4 selects pk_head_portrait_5: grid positions count from 0, while the drawable
		// names count from 1.
		assertEquals(ResourceUtil.getResourceId(screen, "drawable", "pk_head_portrait_5"), screen.selectedIndex);
		// assertSame shows the image view draws the screen's bitmap field itself, not a copy.
		assertSame(screen.bitmap, ((BitmapDrawable) avatar.getDrawable()).getBitmap());

		ShadowActivity shadow = shadowOf(screen);
		click(screen, "head_pic_imageview");
		screen.dialog.findViewById(ResourceUtil.getResourceId(screen, "id", "pk_dialog_select_icon_localfile")).performClick();
		// The gallery is started for a result; its picked Uri is passed unchanged as the data of
		// the next activity started for a result.
		Intent gallery = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(picked, shadow.getNextStartedActivityForResult().intent.getData());

		// The camera path needs mounted external storage and a provider at the media authority. A
		// camera result with no data still leads to the crop step, whose result carries the
		// picture as the "data" extra.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		click(screen, "head_pic_imageview");
		screen.dialog.findViewById(ResourceUtil.getResourceId(screen, "id", "pk_dialog_select_icon_camera")).performClick();
		Intent camera = shadow.getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadow.receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap photo = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		assertSame(screen.bitmap, ((BitmapDrawable) avatar.getDrawable()).getBitmap());

		// Saving requires a locality, so index 0 is chosen first.
		click(screen, "pk_id_personal_info_textview_address");
		screen.addressSpinner.setSelection(0);
		waitFor(() -> "北京".equals(text(screen, "pk_id_personal_info_textview_address")));
		click(screen, "registration_button_gone");
		// The avatar toast comes before the upload toast, in that order.
		waitForToast("头像切换成功！");
		waitForToast("上传成功！");
		// the user is saved and the picture cached after the upload's reply: the next login reads both
		waitFor(() -> {
			try {
				// The cache key is the server base joined with the relative head URL. A
				// RuntimeException from loadCachedPicture counts as not ready yet, and the poll
				// goes on.
				return SdkUtils.loadCachedPicture("http://login.gamehub.example:8082/tcs_01/" + UserHolder.getUser().getHeadUrl()) != null;
			} catch (RuntimeException partlyWritten) {
				return false;
			}
		});
		String headurl = UserHolder.getUser().getHeadUrl();
		// The server hands back a relative path under img/, and the saved account gets the same
		// value.
		assertTrue(headurl, headurl.startsWith("img/"));
		assertEquals(headurl, saved().getHeadUrl());
	}

	@Test
	public void changePasswordChecksTheFormAndSavesTheNewPassword() {
		ChangePasswordActivity screen = open("change_password_btn", ChangePasswordActivity.class);
		type(screen, "old_password", "secret01");
		type(screen, "new_password", "new02");
		type(screen, "agassint_new_password", "new02");
		click(screen, "registration_button_gone");
		// "new02" has 5 characters, below the 6 to 15 allowed, so it is refused locally with no
		// request and no wait.
		assertEquals("密码请使用6-15个字符！", toast());

		type(screen, "old_password", "wrong01");
		type(screen, "new_password", "secret02");
		type(screen, "agassint_new_password", "secret02");
		click(screen, "registration_button_gone");
		// A wrong old password passes the local checks; the refusal comes from the server's reply.
		waitForToast("密码修改失败：旧密码不正确！");

		// Only the old password is retyped; the new fields still hold secret02.
		type(screen, "old_password", "secret01");
		click(screen, "registration_button_gone");
		waitForToast("密码修改成功!");
		assertEquals("secret02", saved().getPassword());
	}

	@Test
	public void feedbackCountsCharactersSendsAndClearsTheField() {
		FeedbackActivity screen = open("feedback_btn", FeedbackActivity.class);
		click(screen, "registration_button_gone");
		assertEquals("问题描述不能为空！", toast());
		type(screen, "feedback_editText", "The game stutters");
		// "The game stutters" has 17 characters and the prompt reports 83 left, so the field
		// allows 100.
		assertEquals("您还可以输入83字", text(screen, "prompt_text"));
		click(screen, "registration_button_gone");
		waitForToast("上传成功！");
		// After a successful send the field is cleared, and the server has recorded the text under
		// the player's username.
		assertEquals("", text(screen, "feedback_editText"));
		assertEquals("The game stutters", server.feedbackOf(user.getUsername()));
	}

	@Test
	public void aboutShowsTheVersion() {
		AboutOursActivity screen = open("about_ours_btn", AboutOursActivity.class);
		assertEquals("版本：1", text(screen, "pk_about_ours_version"));
	}

	@Test
	public void switchAccountGoesBackToTheLoginScreenWithoutAutoLogin() {
		// Switching account finishes the centre, starts LoadingActivity and logs out. The saved
		// account's enabled flag drops to 0.
		click(centre, "cancellation_btn");
		assertTrue(centre.isFinishing());
		next(LoadingActivity.class);
		assertFalse(loggedIn());
		assertEquals(0, saved().getEnabled());
	}

	@Test
	public void aPlayersProfileReachesThePkRoomAsAccountInfo() {
		// A one-element array lets the anonymous handler hand its reply out. Message.obtain copies
		// the message because the looper recycles the original after handleMessage returns.
		final Message[] reply = new Message[1];
		RequestDispatcher.getInstance().fetchPersonalInfo(user.getUsername(), new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				reply[0] = Message.obtain(msg);
			}
		});
		waitFor(() -> reply[0] != null);
		// The reply's what is 37 and its obj is the profile as an AccountInfo. A null error
		// message marks success.
		assertEquals(37, reply[0].what);
		AccountInfo info = (AccountInfo) reply[0].obj;
		assertNull(info.getErrorMessage());
		assertEquals(user.getUsername(), info.getUsername());
		assertEquals("nick_player01", info.getNickname());
		assertEquals(1, info.gender);
	}

	@Test
	public void networkFailureShowsTheErrorOnEachScreen() {
		// With the server stopped, each screen reports the network error. Counting two toasts
		// makes sure the second check sees the password screen's own toast and not the feedback
		// one.
		server.stop();
		FeedbackActivity feedback = open("feedback_btn", FeedbackActivity.class);
		type(feedback, "feedback_editText", "Lost");
		click(feedback, "registration_button_gone");
		waitForToast("网络错误！");
		ChangePasswordActivity password = open("change_password_btn", ChangePasswordActivity.class);
		type(password, "old_password", "secret01");
		type(password, "new_password", "secret02");
		type(password, "agassint_new_password", "secret02");
		click(password, "registration_button_gone");
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("网络错误！", toast());
	}
}
