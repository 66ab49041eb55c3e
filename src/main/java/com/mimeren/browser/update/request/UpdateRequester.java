/*
 * Fetches update entries from the server for the installed packages the context supports.
 * fetchUpdates runs a FetchUpdatesTask through execute, which turns argument, I/O, JSON and
 * out-of-memory failures into UpdateException. The task builds a URL-encoded JSON description of
 * the device and its packages and passes it to buildUpdateUri. It then parses the response with
 * UpdateResolver, stores any newer version of the running package, moves that package's entry to
 * the front, and discards the whole list if the incremental chain check fails.
 */
package com.mimeren.browser.update.request;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.mimeren.browser.update.UpdateManager;
import com.mimeren.browser.update.UpdateEnvironment;
import com.mimeren.browser.update.UpdateManagerContext;
import com.mimeren.browser.update.model.UpdateInfo;
import com.mimeren.browser.update.model.UpdateRequestModel;
import com.mimeren.browser.util.HttpRequest;
import com.mimeren.browser.util.HttpResponse2;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateRequester {
    /**
     * Supplies the product, channel, locale, OS version, device model and CPU info placed in each
     * request.
     */
    private final UpdateConfig config;

    public UpdateRequester(UpdateConfig config) {
        this.config = config;
    }

    public List<UpdateInfo> fetchUpdates(boolean hidePush, List<UpdateInfo> oldCache) throws UpdateException {
        // The cast holds because FetchUpdatesTask.run returns a List<UpdateInfo>. The result is
        // null when the incremental check fails and empty when no supported package is installed.
        return (List<UpdateInfo>) execute(new FetchUpdatesTask(oldCache, hidePush));
    }

    /**
     * Screen size comes from the system resources rather than from an activity. The JSON is
     * URL-encoded because it is handed to buildUpdateUri, and no request body is sent.
     */
    private String buildRequestBody(List<String> pkgs, boolean hidePush) throws JSONException {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        UpdateRequestModel model = new UpdateRequestModel(pkgs, config.getProduct(), config.getChannel(), config.getLocale()
        , metrics.widthPixels, metrics.heightPixels
        , config.getOsVersion(), config.getDeviceModel(),config.getCpuInfo());
        model.setHidePush(hidePush);

        return URLEncoder.encode(model.toJson().toString());
    }
    
    // moves the update of the running package to the front of the list
    private List<UpdateInfo> moveCurrentPackageFirst(List<UpdateInfo> updates) {
    	// Swaps the first entry for the running package with index 0, so [A, B, C] with C running
    	// becomes [C, B, A]. The list is changed in place and the same list is returned.
    	for (int i = 0; i < updates.size(); i++) {
        	UpdateEnvironment environment = UpdateManager.getEnvironment();
        	UpdateManagerContext ctx = environment.getUpdateManagerContext();
        	String pkgName = ctx.getPackageName();
        	UpdateInfo info = updates.get(i);
        	if (pkgName.equals(info.getPackageName())) {
        		if (i != 0) {
        			UpdateInfo head = updates.get(0);
        			updates.set(0, info);
        			updates.set(i, head);
        		}
        		break;
        	}
        }
        
        return updates;
    }
    
    /**
     * Every entry for the running package whose versionCode exceeds the installed one is saved
     * together with its hashcode, in list order. Nothing happens for a null or empty list.
     */
    final void saveNewerVersions(List<UpdateInfo> updates) {
    	if (updates == null || updates.isEmpty()) {
    		return;
    	}
        UpdateEnvironment environment = UpdateManager.getEnvironment();
        String packageName = environment.getUpdateManagerContext().getPackageName();
    	int versionCode = environment.getVersionCode();
    	JSONObject json = null;
    	for (UpdateInfo updateInfo : updates) {
    	    if (TextUtils.equals(updateInfo.getPackageName(), packageName) &&
    	            updateInfo.getVersionCode() > versionCode) {
                json = updateInfo.toJson();
                if (json != null) {
                    UpdateManager.getInstance().saveNewVersionInfo(json.toString());
                    UpdateManager.getInstance().saveNewVersionHashcode(updateInfo.getHashcode());
                }
    	    }
    	}
    }

    /**
     * An empty body sends no entity. Status 304 maps to UpdateException(3) and any other non-200
     * status to UpdateException(2). Only a 200 returns the entity, and the caller must close its
     * stream.
     */
    private HttpEntity executeRequest(String url, String body) throws IOException, UpdateException {
        StringEntity entity = !TextUtils.isEmpty(body) ? new StringEntity(body) : null;
        HttpResponse2 response = new HttpRequest(url).setEntity(entity).build().execute(true);
        int statusCode = response.statusLine.getStatusCode();
        if (statusCode == HttpStatus.SC_NOT_MODIFIED) {
            throw new UpdateException(3);
        }
        if (statusCode != HttpStatus.SC_OK) {
            throw new UpdateException(2);
        }
        return response.entity;
    }

    /**
     * Exceptions other than the four caught here pass through unchanged.
     */
    public Object execute(RequestAction action) throws UpdateException {
        try {
            return action.run();
        } catch (IllegalArgumentException e) {
            throw new UpdateException(e);
        } catch (IOException e) {
            throw new UpdateException(e);
        }
        catch(JSONException e){
            throw new UpdateException(e);
        }
        catch(OutOfMemoryError e){
            throw new UpdateException(e);
        }
    }

    final class FetchUpdatesTask implements RequestAction {
        private List<UpdateInfo> oldCache;
        private boolean hidePush;

        FetchUpdatesTask(List<UpdateInfo> cache, boolean hidePush) {
            this.oldCache = cache;
            this.hidePush = hidePush;
        }

        @Override
        public List<UpdateInfo> run() throws IOException, JSONException, UpdateException {
            List<String> pkgs = new ArrayList<String>();
            List<UpdateInfo> result;

            UpdateEnvironment env = UpdateManager.getEnvironment();
            UpdateManagerContext context = env.getUpdateManagerContext();
            String[] supportedPackages = context.getSupportedPackages();
            if (supportedPackages != null) {
                for (String pkgName : supportedPackages) {
                    if (context.getInstalledVersion(pkgName) > 0) {//check install status
                        pkgs.add(pkgName);
                    }
                }
            }

            // With no installed supported package, the server is not contacted and an empty list
            // is returned.
            if (!pkgs.isEmpty()) {
                String reqBody = buildRequestBody(pkgs, hidePush);
                String uri = context.buildUpdateUri(reqBody);
                if (TextUtils.isEmpty(uri)) {
                    // execute converts this into UpdateException.
                    throw new IllegalArgumentException("Server Url is null.");
                }
                // The null body means all request data travels in the URI built above.
                HttpEntity entity = executeRequest(uri, null);//close stream in FetchUpdatesTask.run()#finally
                InputStream input = null;
                try {
                    input = entity.getContent();
                    // parse json string in stream
                    result = new UpdateResolver().parse(input, env.getLocale());
                } catch (IllegalStateException e) {
                    throw new UpdateException(e);
                } catch (IOException e) {
                    throw new UpdateException(e);
                } catch (JSONException e) {
                    throw new UpdateException(e);
                } finally {
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException e) {
                            // closing quietly
                        }
                    }
                }
                
                // save newer version Info fetched from server to local for comparing in the future
                saveNewerVersions(result);
                // make sure the current package is checked first
                result = moveCurrentPackageFirst(result);
                
                // to support incremental update, make sure all updates are listed from the very beginning to the latest version
                // and all of update info are valid, otherwise ignore the update info
                if (!UpdateResolver.isValidIncreUpdateList(result)) {
                    // Null, unlike the empty list returned when no package is installed, marks a
                    // response whose list failed the incremental check; newer versions have
                    // already been saved by this point.
                    result = null;
                }
            } else {
                // Collections.emptyList is immutable, so callers must not add to this result.
                result = Collections.emptyList();
            }
            return result;
        }
    }

}
