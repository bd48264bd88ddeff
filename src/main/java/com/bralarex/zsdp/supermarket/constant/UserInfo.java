/*
 * A process-wide holder for the logged-in user, their location and their default delivery address,
 * each loaded lazily from SpUtil and written back when it changes. Login and logout store or clear
 * the user, bind or unbind the JPush alias with the user id, and broadcast ACTION_BROAD_LOGIN. The
 * constructor reads the stored user straight away, so isUser is valid right after getInstance. The
 * user's phone number can also be drawn as a QR code bitmap.
 */
package com.bralarex.zsdp.supermarket.constant;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bralarex.framework.text.StringUtil;
import com.bralarex.framework.utils.JpushUtil;
import com.bralarex.zsdp.supermarket.R;
import com.bralarex.zsdp.supermarket.bean.BeAdds;
import com.bralarex.zsdp.supermarket.bean.BeLocation;
import com.bralarex.zsdp.supermarket.bean.BeUser;
import com.bralarex.zsdp.supermarket.util.SpUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

public class UserInfo {
	private static UserInfo userinfo;
	private Context context;
	private BeLocation location;
	private BeUser user;
	private boolean isUser;
	private BeAdds defaultAdds;

	public void close() {
		context = null;
		location = null;
		user = null;
		isUser = false;
		userinfo = null;
		defaultAdds = null;
	}

	private UserInfo(Context context) {
		this.context = context.getApplicationContext();
		// Loads the stored user so that isUser reflects it from the start.
		getUser();
	}

	public static UserInfo getInstance(Context context) {
		// Creates the instance on the first call; context arguments passed after that are ignored.
		if (userinfo == null) {
			synchronized (UserInfo.class) {
				userinfo = new UserInfo(context);
			}
		}
		return userinfo;
	}

	public BeLocation getLocation() {
		// Read from SpUtil only when nothing is cached; setLocation fills the cache.
		if (location == null) {
			location = new SpUtil(context).getLocation();
		}
		return location;
	}

	public void setLocation(BeLocation location) {
		new SpUtil(context).setLocation(location);
		this.location = location;
	}

	public BeUser getUser() {
		// isUser is decided only on this load, and an empty stored id means logged out. After
		// exitLogin sets user to null, the next call loads it from SpUtil again.
		if (user == null) {
			SpUtil sp = new SpUtil(context);
			user = sp.getUser();
			if (StringUtil.sameStr(user.getId(), "")) {
				isUser = false;
			} else {
				isUser = true;
			}
		}
		return user;
	}

	public void loginUser(BeUser user) {
		SpUtil sp = new SpUtil(context);
		// Storage is written before the fields and the broadcast, so receivers that read SpUtil
		// see the new user.
		sp.setUser(user);
		isUser = true;
		this.user = user;
		JpushUtil.statJpushAlias(context, user.getId());
		context.sendBroadcast(new Intent(Constants.ACTION_BROAD_LOGIN));
	}
	
	public void exitLogin() {
		// Clears the stored and cached user and address and unbinds the push alias before
		// notifying receivers.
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
		Bitmap bitmap = null;
		Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		try {
			// Encodes the phone number as a 150 by 150 QR matrix; set modules become opaque black
			// pixels and the rest stay 0, which is fully transparent in ARGB_8888.
			BitMatrix matrix = new MultiFormatWriter().encode(getUserPhone(), BarcodeFormat.QR_CODE, 150, 150);
			int width = matrix.getWidth();
			int height = matrix.getHeight();
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if (matrix.get(x, y)) {
						pixels[y * width + x] = 0xff000000;
					}
				}
			}
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		} catch (WriterException e) {
			e.printStackTrace();
			// If encoding fails, the default icon is returned instead.
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_default);
		}
		return bitmap;
	}

	public boolean isUser() {
		return isUser;
	}

	/** 获取默认收货地址 */
	public BeAdds getDefaultAdds() {
		// Loaded from SpUtil once, and loaded again after deleteAdds or exitLogin clears the
		// cache.
		if (defaultAdds == null) {
			SpUtil sp = new SpUtil(context);
			defaultAdds = sp.getBeAdds();
		}
		return defaultAdds;
	}

	/** 设置默认收货地址 */
	public void setDefaultAdds(BeAdds defaultAdds) {
		// The cache and the stored value are updated together.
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
