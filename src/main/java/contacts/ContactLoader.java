/*
 * Requests one page of contacts with HTTP GET, limited to name and email fields in compact JSON,
 * and parses the reply into GetContactResponse. The base request class drives the call, while this
 * class supplies the endpoint, the method, the URL and a Gson that reads ContactDataField through
 * a custom adapter. loadContacts refuses to run while the network is unavailable.
 */
package contacts;

import android.content.Context;

import api.request.ApiResponse;
import api.request.TokenProvider;

import app.apix.json.ObjectReadAdapter;
import app.http3.HttpRequest;
import app.http3.HttpResponse;
import app.mail.apix.BaseApiRequest;
import app.mail.util.AppUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;

import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailExpireAccessTokenException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailOfflineException;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.others.ContactDataField;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.others.ContactNameModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.others.GetContactRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.others.GetContactResponse;

public class ContactLoader extends BaseApiRequest<GetContactRequest, GetContactResponse> {
    public ContactLoader(Context context, HttpRequest<HttpResponse> request, TokenProvider accessToken) {
        super(context, request, accessToken);
    }

    @Override
    protected Class<? extends GetContactResponse> getModelClass() {
        return GetContactResponse.class;
    }

    @Override
    protected String getEndpoint() {
        return "contacts.yahooapis.jp";
    }

    @Override
    protected String getMethod(GetContactRequest model) {
        return "GET";
    }

    @Override
    protected Gson getGsonForResponse(GetContactRequest model) {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(ContactDataField.class, new ContactFieldAdapter());
        return builder.create();
    }

    @Override
    protected String getUrl(GetContactRequest model) {
        // Locale.US keeps the %d values as ASCII digits whatever the device locale is; start and
        // count come from the request model.
        return String.format(Locale.US, "https://contacts.yahooapis.jp/v2/contacts;out=name,email?format=json&start=%d&count=%d&view=compact&application_id=YOUR_APPLICATION_ID",
            model.getStart(), model.getCount());
    }

    public ApiResponse<GetContactResponse> loadContacts(GetContactRequest request) throws FileNotFoundException, YMailExpireAccessTokenException, YMailOfflineException {
        // When no network is available, it throws YMailOfflineException with an empty message
        // instead of calling execute.
        if (AppUtils.isNetworkAvailable(this.context)) {
            return super.execute(request);
        } else {
            throw new YMailOfflineException("");
        }
    }

    /**
     * Reads a contact field object entry by entry, with each JSON name handed to readField.
     */
    private static class ContactFieldAdapter extends ObjectReadAdapter<ContactDataField> {

        @Override
        protected ContactDataField createInstance() {
            return new ContactDataField();
        }

        @Override
        protected void readField(ContactDataField entity, JsonReader reader, String name) throws IOException {
            // A "value" is stored only if "type" was read earlier in the same object as email or
            // name, so its meaning depends on that order.
            if ("type".equals(name)) {
                // 項目種別
                entity.setType(reader.nextString());
            } else if ("value".equals(name)) {
                // 値
                String type = entity.getType();
                if ("email".equals(type)) {
                    // メールアドレス
                    entity.setMailAddress(reader.nextString());
                } else if ("name".equals(type)){
                    // 氏名
                    entity.setName(BaseApiRequest.gson.fromJson(reader, ContactNameModel.class));
                }
            }
        }
    }
}
