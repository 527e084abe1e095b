/*
 * Reads the device ID and checks network state, then reports a data-check result. The message and
 * outcome are kept in shared static fields, and a single toast is shared across calls.
 * CheckDataNetwork first sets the message and result from CheckNetwork and the given data, then
 * shows the toast or reuses it.
 */
package util.position.wyy;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.Toast;

public class GetImeiWyy  extends Activity {
	public static String  	Tdomain = "http://www.service.example";
	private static Context toastContext = null;
	private static Toast 	toast 	 = null;
	private static boolean Theshow =false;
	private static String  Thetxt  =null;
	
	public static  String getImei(Context context) {
		// An empty string is returned when the context is null.
		String sImei = "";
			if (context != null) {
				TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				sImei = telephonyManager.getDeviceId();
		    } 
		return sImei;
	}
	
	/**
	 * Returns true only when the network check passes and Data is non-empty; with a working
	 * network, null or "" shows the update-failure text and returns false.
	 */
	public static  boolean CheckDataNetwork(Context context,String Data) {
		if(CheckNetwork(context)){
			if(Data == null ||Data.length()==0 ){
				Thetxt="更新数据失败";
				Theshow=false;
			} else {
				// A null message means success shows no toast.
				Thetxt=null;
				Theshow=true;
			}
		} else {
			Thetxt="网络异常 请检查网络连接";
			Theshow=false;
		}

	    // Reuse the toast while the context is the same; otherwise replace it
	    if ( Thetxt != null && context != null ) {
	        if ( toast == null ) {
	            toastContext = context;
	            toast = Toast.makeText( context, Thetxt, Toast.LENGTH_SHORT );
	        } else if ( toastContext != context ) {
	            toast.cancel();
	            toastContext = context;
	            toast = Toast.makeText( context, Thetxt, Toast.LENGTH_SHORT );
	        } else {
	            toast.setText( Thetxt );
	        }
	        toast.show();
	    }
	    return Theshow;
	}
	
	public static boolean CheckNetwork(Context context){
		return HttpUtils.isOpenNetwork(context);
	}
	
}
