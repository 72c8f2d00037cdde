// Stand-in for Baidu social share's IBaiduListener: the outcome of a share.
package com.baidu.cloudsdk;

import org.json.JSONArray;
import org.json.JSONObject;

public interface IBaiduListener {
	void onComplete();

	void onComplete(JSONObject data);

	void onComplete(JSONArray data);

	void onCancel();

	void onError(BaiduException ex);
}
