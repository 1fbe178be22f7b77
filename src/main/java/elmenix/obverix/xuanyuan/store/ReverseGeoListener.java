/*
 * Receives geocoder callbacks for MainStoreFragment. Forward geocode results are ignored, and a
 * reverse result that has address detail is stored on the fragment.
 */
package elmenix.obverix.xuanyuan.store;

import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult.AddressComponent;

class ReverseGeoListener implements OnGetGeoCoderResultListener{
        final MainStoreFragment fragment;

        ReverseGeoListener(MainStoreFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // A null result, or one without address detail, leaves the previous reverseGeoResult
            // in place.
            if(result == null || result.getAddressDetail() == null){
                return;
            }
            fragment.reverseGeoResult = result;
            String addr = "";
            AddressComponent component = result.getAddressDetail(); 
            // Street and number are joined only when each is non-blank and not the literal "null",
            // the same rule setAddress uses.
            if (component.street != null && !component.street.trim().equals("") && !component.street.trim().equals("null")) {
	            addr += component.street;
	        }
	        if (component.streetNumber != null && !component.streetNumber.trim().equals("") && !component.streetNumber.trim().equals("null")) {
	            addr += component.streetNumber;
	        }
        }
}
