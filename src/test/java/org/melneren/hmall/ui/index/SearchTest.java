package org.melneren.hmall.ui.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.melneren.hmall.ApiServer;
import org.melneren.hmall.R;

/** J7: a keyword typed into the search box is searched on the server and its resources are listed. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = new ApiServer().start().login();
    }

    @After
    public void tearDown() throws Exception {
        api.stop();
    }

    @Test
    public void searchesAKeywordAndListsTheResources() throws Exception {
        api.data("resourcev3/search", "{\"count\":1,\"list\":[{\"id\":7,\"name\":\"Fox Lamp\",\"show_price\":\"9\","
                + "\"shop\":{\"name\":\"Cat Inn\"}}]}");
        SearchActivity activity = api.open(SearchActivity.class, null);
        EditText box = activity.findViewById(R.id.etSearch);
        box.setText("lamp");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = activity.findViewById(R.id.rvResult);
        ApiServer.settle(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        RecordedRequest sent = api.take("resourcev3/search");
        assertEquals("lamp", sent.getRequestUrl().queryParameter("keyword"));
    }
}
