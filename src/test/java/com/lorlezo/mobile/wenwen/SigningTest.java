/*
 * Checks that the API serves requests made through the app's own model layer and refuses raw ones.
 * status opens a connection to the API base URL and optionally adds access-token, timestamp and
 * nonce headers. It returns the HTTP status code without reading the body.
 */
package com.lorlezo.mobile.wenwen;

import com.lorlezo.mobile.wenwen.model.ModelBeanFactory;
import com.lorlezo.mobile.wenwen.model.common.CommonModelImpl;
import com.lorlezo.mobile.wenwen.service.remote.dto.common.Province;

import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class SigningTest extends AppTestCase {

    private static int status(String path, String signature) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(BuildConfig.API_BASE_URL + path).openConnection();
        if (signature != null) {
            connection.setRequestProperty("X-Access-Token", signature);
            // The timestamp is in whole seconds since the epoch, so only the token value differs
            // from a plausible request.
            connection.setRequestProperty("X-Timestamp", Long.toString(System.currentTimeMillis() / 1000));
            connection.setRequestProperty("X-Nonce", "nonce");
        }
        return connection.getResponseCode();
    }

    @Test
    public void signedRequestsAreServedAndOthersRefused() throws Exception {
        // A non-empty province name shows the app's own request was accepted.
        List<Province> provinces = call(l -> ModelBeanFactory.getBean(CommonModelImpl.class).getLocations(l));
        assertFalse(provinces.get(0).getName().isEmpty());

        // Both a request with no headers and one with a fixed token plus current timestamp and
        // nonce get 403.
        assertEquals(403, status("/v1/services/locations", null));
        assertEquals(403, status("/v1/services/locations", "0123456789abcdef"));
    }
}
