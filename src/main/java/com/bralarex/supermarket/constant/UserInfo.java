/*
 * Process-wide holder of the signed-in user, location and default address. Each is read lazily
 * from SpUtil storage on first access and written through to storage on set. loginUser and
 * exitLogin both persist the change, register or stop the push alias and send the same
 * ACTION_BROAD_LOGIN broadcast, so receivers tell login from logout by reading isUser().
 * createQRCode renders the user's phone number as a QR bitmap.
 */
package com.bralarex.supermarket.constant;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bralarex.framework.text.StringUtil;
import com.bralarex.framework.utils.JpushUtil;
import com.bralarex.supermarket.bean.BeAdds;
import com.bralarex.supermarket.bean.BeLocation;
import com.bralarex.supermarket.bean.BeUser;
import com.bralarex.supermarket.util.SpUtil;
import com.bralarex.zsdp.supermarket.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

public class UserInfo {

	private BeLocation location;
	private BeUser user;
	private boolean isUser;
	private BeAdds defaultAdds;
	private Context context;
	private static UserInfo userinfo;

	public void close() {
		context = null;
		location = null;
		user = null;
		isUser = false;
		// Clearing the static instance makes the next getInstance build a new object that reloads
		// the user from storage.
		userinfo = null;
		defaultAdds = null;
	}

	private UserInfo(Context ct) {
		this.context = ct.getApplicationContext();
		// Loads the stored user at once so isUser is correct before anyone calls getUser.
		getUser();
	}

	public static UserInfo getInstance(Context context) {
		if (userinfo == null) {
			synchronized (UserInfo.class) {
				if (userinfo == null)
					userinfo = new UserInfo(context);
			}
		}
		return userinfo;
	}

	/**
	 * 地理位置
	 * 
	 * @return
	 */
	public BeLocation getLocation() {
		if (location == null) {
			SpUtil sp = new SpUtil(context);
			location = sp.getLocation();
		}
		return location;
	}

	public void setLocation(BeLocation location) {
		SpUtil sp = new SpUtil(context);
		sp.setLocation(location);
		this.location = location;
	}

	/**
	 * 用户信息
	 * 
	 * @return
	 */
	public BeUser getUser() {
		if (user == null) {
			SpUtil sp = new SpUtil(context);
			user = sp.getUser();
			// isUser is derived from the stored id only on this load path; loginUser and exitLogin
			// set it directly.
			if (StringUtil.sameStr(user.getId(), ""))
				isUser = false;
			else
				isUser = true;
		}
		return user;
	}

	/**
	 * 登陆成功后
	 * 
	 * @param user
	 */
	public void loginUser(BeUser user) {
		SpUtil sp = new SpUtil(context);
		sp.setUser(user);
		isUser = true;
		this.user = user;
		// Binds push notifications to this user id before the broadcast goes out.
		JpushUtil.statJpushAlias(context, user.getId());
		context.sendBroadcast(new Intent(Constants.ACTION_BROAD_LOGIN));
	}

	/**
	 * 退出登陆,同时具备删除登陆信息、注销推送账号、发送注销广播
	 */
	public void exitLogin() {
		// Drops the cached user and address too, so the next reads come from the cleared storage.
		isUser = false;
		user = null;
		defaultAdds = null;
		SpUtil sp = new SpUtil(context);
		sp.cleanUser(false);
		sp.cleanAdds();
		JpushUtil.stopJpushAlias(context);
		context.sendBroadcast(new Intent(Constants.ACTION_BROAD_LOGIN));
	}

	public String getUserId() {
		return getUser().getId();
	}

	public String getUserPhone() {
		return getUser().getPhone();
	}

	public Bitmap createQRCode() {
		Bitmap bitmap;
		Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		BitMatrix bitMatrix;
		try {
			// Encodes the phone number into a 150 by 150 QR matrix.
			bitMatrix = new MultiFormatWriter().encode(getUserPhone(), BarcodeFormat.QR_CODE, 150, 150);

			// Pixels start at 0, which is fully transparent in ARGB_8888, so only set modules are
			// painted.
			int[] pixels = new int[bitMatrix.getWidth() * bitMatrix.getHeight()];
			for (int y = 0; y < bitMatrix.getHeight(); y++) {
				for (int x = 0; x < bitMatrix.getWidth(); x++) {
					if (bitMatrix.get(x, y)) {
						// Row-major index: at width 150, module (x=2, y=1) lands at 1*150+2 = 152
						// and is painted opaque black.
						pixels[y * bitMatrix.getWidth() + x] = 0xff000000;
					}
				}
			}
			bitmap = Bitmap.createBitmap(bitMatrix.getWidth(), bitMatrix.getHeight(), Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, bitMatrix.getWidth(), 0, 0, bitMatrix.getWidth(), bitMatrix.getHeight());
		} catch (WriterException e) {
			e.printStackTrace();
			// On encoding failure, the default drawable is decoded and returned instead.
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_default);
		}
		return bitmap;
	}

	public boolean isUser() {
		return isUser;
	}

	public BeAdds getDefaultAdds() {
		if (defaultAdds == null) {
			SpUtil sp = new SpUtil(context);
			defaultAdds = sp.getBeAdds();
		}
		return defaultAdds;
	}

	/**
	 * Updates the cache first, then storage; deleteAdds uses the reverse order but ends in the
	 * same cleared state.
	 */
	public void setDefaultAdds(BeAdds defaultAdds) {
		this.defaultAdds = defaultAdds;
		SpUtil sp = new SpUtil(context);
		sp.setDefaultAdds(defaultAdds);
	}

	public void deleteAdds() {
		SpUtil sp = new SpUtil(context);
		sp.cleanAdds();
		defaultAdds = null;
	}
}
