/*
 * Shows and edits the current user's profile. onCreate fills the nickname, account, locality,
 * gender and avatar from UserHolder, and sets up the address and gender spinners and their labels.
 * It attaches listeners from other classes of this package, which can reach the package-visible
 * fields here. A new avatar comes through a chain of activity results. pickFromGallery (request 0)
 * or takePhoto (request 1) supplies an image, onActivityResult hands it to cropImage, and the crop
 * result (request 3) is stored in bitmap and shown. The handler is a PersonalInfoHandler built
 * with this activity when the object is constructed.
 */
package com.cn.quabezo.game.platform.sdk.personal;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.quabezo.game.platform.sdk.user.UserHolder;
import com.cn.quabezo.game.platform.sdk.util.DisplayUtil;
import com.cn.quabezo.game.platform.sdk.util.ResourceUtil;
import com.cn.quabezo.game.platform.sdk.util.SdkConfig;
import com.cn.quabezo.game.platform.sdk.view.BaseActivity;

import java.io.File;

/**
 * 个人信息
 */
public class PersonalInfoActivity extends BaseActivity {

  private TextView titleText;
  private Button backButton;
  private TextView nicknameView;
  private TextView certificateView;
  private TextView registerView;
  private Button saveButton;
  ImageView avatarView;
  PopupWindow popupWindow;
  /**
   * Holds the nine built-in portrait drawable ids, filled in onCreate at indices 0 to 8.
   */
  int[] avatarIds;
  Spinner addressSpinner;
  Spinner sexSpinner;
  TextView addressView;
  TextView sexView;
  AlertDialog dialog;
  Handler handler = new PersonalInfoHandler(this);
  /**
   * Holds the cropped avatar; stays null until a crop result carrying extras arrives.
   */
  Bitmap bitmap;
  /**
   * -1 is not a valid index into avatarIds; it is the starting value before any selection.
   */
  int selectedIndex = -1;

  /**
   * Asks an external crop activity for a square image with aspect 1:1. Output width and height are
   * both the pixel value DisplayUtil.dpToPx gives for 80. The result is returned inline as extra
   * data under request code 3, which onActivityResult reads.
   */
  private void cropImage(Uri uri) {
    Intent intent = new Intent("com.android.camera.action.CROP");
    intent.setDataAndType(uri, "image/*");
    intent.putExtra("crop", "true");
    // aspectX,aspectY是宽高的比例
    intent.putExtra("aspectX", 1);
    intent.putExtra("aspectY", 1);

    // outputX，outputY是裁剪图片宽高
    intent.putExtra("outputX", DisplayUtil.dpToPx(this, 80.0F));
    intent.putExtra("outputY", DisplayUtil.dpToPx(this, 80.0F));

    intent.putExtra("return-data", true);
    startActivityForResult(intent, 3);
  }

  // 从相册选择图片
  static void pickFromGallery(PersonalInfoActivity activity) {
    // The result comes back under request code 0, and onActivityResult passes its data URI to
    // cropImage.
    Intent galleryIntent = new Intent();
    galleryIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
    galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
    activity.startActivityForResult(galleryIntent, 0);
  }

  // 拍照，照片先存到存储卡的 temp.png
  static void takePhoto(PersonalInfoActivity activity) {
    // Under request code 1 the camera writes to temp.png in the external storage root.
    // onActivityResult rebuilds that same path for cropping, so the two paths must stay in step.
    // Without mounted storage only a toast is shown and no activity starts.
    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
      File temp = new File(Environment.getExternalStorageDirectory(), "temp.png");
      cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(temp));
      activity.startActivityForResult(cameraIntent, 1);
    } else {
      Toast.makeText(activity.getApplicationContext(), "您没有存储卡,不能存储相片！",
          Toast.LENGTH_LONG).show();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
    // Results other than RESULT_OK are ignored for every request code, but super still runs below.
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
        case 0:
          Uri uri = data.getData();
          cropImage(uri);
          break;

        case 1:
          // This is the same file takePhoto passed as EXTRA_OUTPUT, built here by string
          // concatenation rather than the two-argument File constructor.
          File temp = new File(Environment.getExternalStorageDirectory() + "/temp.png");
          cropImage(Uri.fromFile(temp));
          break;

        case 3:
          // The bitmap arrives inline because cropImage asked for return-data. A missing intent or
          // missing extras leaves bitmap and the avatar unchanged.
          if (data != null) {
            Bundle extras = data.getExtras();
            if (extras != null) {
              bitmap = extras.getParcelable("data");
              avatarView.setImageBitmap(bitmap);
            }
          }
          break;
      }
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setRequestedOrientation(SdkConfig.orientation);

    if (SdkConfig.orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {

      this.setContentView(ResourceUtil.getResourceId(this, "layout", "pk_personal_info_land"));
    } else {
      this.setContentView(ResourceUtil.getResourceId(this, "layout", "pk_personal_info_port"));
    }
    // 头像图片资源
    avatarIds = new int[9];
    avatarIds[0] = ResourceUtil.getResourceId(this, "drawable", "pk_head_portrait_1");
    avatarIds[1] = ResourceUtil.getResourceId(this, "drawable", "pk_head_portrait_2");
    avatarIds[2] = ResourceUtil.getResourceId(this, "drawable", "pk_head_portrait_3");
    avatarIds[3] = ResourceUtil.getResourceId(this, "drawable", "pk_head_portrait_4");
    avatarIds[4] = ResourceUtil.getResourceId(this, "drawable", "pk_head_portrait_5");
    avatarIds[5] = ResourceUtil.getResourceId(this, "drawable", "pk_head_portrait_6");
    avatarIds[6] = ResourceUtil.getResourceId(this, "drawable", "pk_head_portrait_7");
    avatarIds[7] = ResourceUtil.getResourceId(this, "drawable", "pk_head_portrait_8");
    avatarIds[8] = ResourceUtil.getResourceId(this, "drawable", "pk_head_portrait_9");

    titleText = (TextView) this.findViewById(ResourceUtil.getResourceId(this, "id", "title_context"));
    titleText.setText("个人信息");

    backButton = (Button) this.findViewById(ResourceUtil.getResourceId(this, "id", "return_back_button"));
    backButton.setOnClickListener(new PersonalInfoCloseListener(this));

    // When mode is not 2 the view keeps whatever visibility the layout gives it and gets no
    // listener.
    registerView = (TextView) this.findViewById(ResourceUtil.getResourceId(this, "id", "register_textview"));
    // 模式为 2 时显示注册入口
    if (SdkConfig.mode == 2) {
      registerView.setVisibility(TextView.VISIBLE);
      registerView.setOnClickListener(new OpenRegistrationListener(this));
    }

    nicknameView = (TextView) this.findViewById(ResourceUtil.getResourceId(this, "id", "nickname_editText"));
    String nickname = UserHolder.getUser().getNickname();
    // A null value from UserHolder is mapped to an empty string before display; account and
    // locality below follow the same rule.
    nicknameView.setText(nickname == null ? "" : nickname);

    certificateView =
        (TextView) this.findViewById(ResourceUtil.getResourceId(this, "id", "tongxingzheng_editText"));
    String passport = UserHolder.getUser().getAccount();
    certificateView.setText(passport == null ? "" : passport);

    saveButton = (Button) this.findViewById(ResourceUtil.getResourceId(this, "id", "registration_button_gone"));
    saveButton.setText("保存");
    saveButton.setVisibility(View.VISIBLE);
    saveButton.setOnClickListener(new PersonalInfoSaveListener(this));

    addressSpinner =
        (Spinner) this.findViewById(ResourceUtil.getResourceId(this, "id",
            "pk_id_personal_info_spinner_address"));
    // Address choices come from the string array resource named address. The same adapter goes to
    // both the spinner's selection listener and the label's click listener.
    ArrayAdapter<CharSequence> localityAdapter =
        ArrayAdapter.createFromResource(this, ResourceUtil.getResourceId(this, "array", "address"),
            android.R.layout.simple_spinner_item);
    localityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    addressSpinner.setPrompt("居住地");
    addressSpinner.setAdapter(localityAdapter);
    addressSpinner.setOnItemSelectedListener(new LocalitySpinnerListener(this, localityAdapter));

    addressView =
        (TextView) findViewById(ResourceUtil.getResourceId(this, "id", "pk_id_personal_info_textview_address"));
    String address = UserHolder.getUser().getLocality();
    addressView.setText(address == null ? "" : address);
    addressView.setOnClickListener(new LocalitySpinnerClickListener(this, localityAdapter));

    sexSpinner =
        (Spinner) this.findViewById(ResourceUtil.getResourceId(this, "id", "pk_id_personal_info_spinner_sex"));
    // Gender choices in index order are 保密, 男, 女. As with address, one adapter is shared by the
    // selection listener and the label's click listener.
    ArrayAdapter<String> sexAdapter =
        new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, new String[] {"保密",
            "男", "女"});
    sexAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    sexSpinner.setAdapter(sexAdapter);
    sexSpinner.setPrompt("性别");

    sexSpinner.setOnItemSelectedListener(new GenderSpinnerListener(this, sexAdapter));
    sexView = (TextView) findViewById(ResourceUtil.getResourceId(this, "id", "pk_id_personal_info_textview_sex"));
    // Only a gender of 1 shows 男; every other value, including 0, shows 女, so 保密 never appears
    // when the screen opens.
    sexView.setText(UserHolder.getUser().getGender() == 1 ? "男" : "女");
    sexView.setOnClickListener(new GenderSpinnerClickListener(this, sexAdapter));
    avatarView = (ImageView) findViewById(ResourceUtil.getResourceId(this, "id", "head_pic_imageview"));
    // Shows whatever UserHolder.getUserAvatar returns for this context; the picture is replaced
    // only after a crop result arrives.
    avatarView.setImageBitmap(UserHolder.getUserAvatar(this));

    avatarView.setOnClickListener(new AvatarDialogListener(this));
  }
}
