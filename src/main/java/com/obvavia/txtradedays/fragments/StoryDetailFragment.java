/*
 * Shows one story from a JSON string: loadJson parses it into a tree and records the ShowImage
 * flag and the first LinkList entry. buildViews then appends title, image, author and date, and
 * description cells to detail_layout, each only when its text is non-empty. The host must be a
 * StoryDetailActivity, whose easy-reader state sets the initial look of each view;
 * setEasyReaderMode later passes a new state to the cells and views that were built. getTitle and
 * getLinkUrl expose what parsing found.
 */
package com.obvavia.txtradedays.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvavia.txtradedays.R;
import com.obvavia.txtradedays.activities.StoryDetailActivity;
import com.obvavia.txtradedays.utils.DateUtils;
import com.obvavia.txtradedays.util.StringUtils;
import com.obvavia.txtradedays.views.DetailImageView;
import com.obvavia.txtradedays.views.DetailTextControlView;
import org.codehaus.jackson.JsonParseException;

import java.io.IOException;
import java.util.Date;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.MappingJsonFactory;

public class StoryDetailFragment extends BaseFragment {
    private MappingJsonFactory jsonFactory;
    private JsonParser jsonParser;
    private JsonNode jsonRoot;
    private String customPrefix = "Story";
    protected DetailTextControlView titleView;
    protected DetailTextControlView descriptionView;
    protected com.obvavia.txtradedays.controllers.ProfileInfoControl profileData;
    protected com.obvavia.txtradedays.controllers.ContainerCell titleCell;
    protected com.obvavia.txtradedays.controllers.ContainerCell descriptionCell;
    protected com.obvavia.txtradedays.controllers.ContainerCell imageCell;
    protected com.obvavia.txtradedays.controllers.ContainerCell profileCell;
    private boolean showImage;
    private String title;
    private String linkUrl;

    public StoryDetailFragment() {
        setLayoutId(R.layout.story_detail_fragment);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the string held in the arguments, which can differ from the one last passed to
        // loadJson.
        outState.putString("com.seedlabs.json_string", getJsonString());
        super.onSaveInstanceState(outState);
    }

    public String getJsonString() {
        // Returns an empty string when the fragment has no arguments, and null when the arguments
        // lack the key.
        return getArguments() != null ? getArguments().getString("com.seedlabs.json_string") : "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), container, false);
        setRootLayout(root);
        return root;
    }

    /**
     * On a parse or read error the tree is null: showImage and linkUrl keep their earlier values
     * and buildViews adds nothing, but the options menu is still invalidated.
     */
    public void loadJson(String jsonString) {
        jsonFactory = new MappingJsonFactory();
        try {
            jsonParser = jsonFactory.createJsonParser(jsonString);
            // nextToken moves onto the first token, where readValueAsTree starts reading.
            jsonParser.nextToken();
            jsonRoot = jsonParser.readValueAsTree();
            jsonParser.close();
        } catch (JsonParseException e) {
            jsonRoot = null;
            e.printStackTrace();
        } catch (IOException e) {
            jsonRoot = null;
            e.printStackTrace();
        }
        if (jsonRoot != null) {
            showImage = jsonRoot.get("ShowImage").getValueAsBoolean();
            // An empty LinkList gives a null first element, and so an empty link.
            linkUrl = jsonRoot.get("LinkList").get(0) != null ? jsonRoot.get("LinkList").get(0).getValueAsText() : "";
        }
        getSherlockActivity().invalidateOptionsMenu();
        buildViews(jsonRoot);
    }

    private void buildViews(JsonNode root) {
        if (root != null) {
            // The key becomes CustomStoryminimizedHeight through the Story prefix, and the value
            // is 175 when the setting is unset.
            int minDescriptionHeight = getSettings().getInt("Custom" + customPrefix + "minimizedHeight", 175);
            boolean isEasyReaderMode = ((StoryDetailActivity) getActivity()).isEasyReaderModeOn();
            String titleString = root.get("Title").getValueAsText();
            if (!StringUtils.isEmpty(titleString)) {
                title = titleString;
                titleView = new DetailTextControlView(getActivity(), DetailTextControlView.TextType.Title, titleString, getSettings(), customPrefix,
                        isEasyReaderMode);
                titleCell = new com.obvavia.txtradedays.controllers.ContainerCell(getActivity(), titleView, null, false, null, getSettings(), null);
                ((LinearLayout) getView().findViewById(R.id.detail_layout)).addView(titleCell);
            }
            if (showImage) {
                // Only the first ImageList entry is shown, and an empty list shows no image.
                String imageString = root.get("ImageList").get(0) != null ? root.get("ImageList").get(0).getValueAsText() : "";
                if (!StringUtils.isEmpty(imageString)) {
                    DetailImageView imageView = new DetailImageView(getActivity(), getSettings(), getFragmentManager(),
                            getSkinName(), imageString);
                    imageCell = new com.obvavia.txtradedays.controllers.ContainerCell(getActivity(), imageView, null, false, null, getSettings(), null);
                    ((LinearLayout) getView().findViewById(R.id.detail_layout)).addView(imageCell);
                }
            }

            String author = root.get("ProfileUserName").getValueAsText();
            // CreationDate is in seconds; Date takes milliseconds.
            String date = DateUtils.formatDate(new Date(root.get("CreationDate").getValueAsLong() * 1000));
            // The profile cell is added if either the author or the date is non-empty; both go in
            // as a two-element array, author first.
            if (!StringUtils.isEmpty(author) || !StringUtils.isEmpty(date)) {
                String[] details = {author, date};
                profileData = new com.obvavia.txtradedays.controllers.ProfileInfoControl(getActivity(), details,
                        0.0, 0, getSettings(), customPrefix, isEasyReaderMode);
                profileCell = new com.obvavia.txtradedays.controllers.ContainerCell(getActivity(), profileData, null, true, null, getSettings(), null);
                ((LinearLayout) getView().findViewById(R.id.detail_layout)).addView(profileCell);
            }
            String descriptionString = root.get("Content").getValueAsText();
            if (!StringUtils.isEmpty(descriptionString)) {
                // Special formatting on the description
                String newDescriptionString = descriptionString.trim().replace("\n\n\n", "<br /><br />").replace("\n", "<br />");
                descriptionView = new DetailTextControlView(getActivity(), DetailTextControlView.TextType.Description,
                        newDescriptionString, getSettings(), customPrefix, isEasyReaderMode);
                descriptionCell = new com.obvavia.txtradedays.controllers.ContainerCell(getActivity(), descriptionView, minDescriptionHeight, true,
                        null, getSettings(), null);
                // Collapsed before it is added; minDescriptionHeight is the height value given to
                // this cell.
                descriptionCell.collapse();
                ((LinearLayout) getView().findViewById(R.id.detail_layout)).addView(descriptionCell);
            }
        }
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Each target is null-checked because only cells whose content was non-empty exist; the image
     * cell is left unchanged.
     */
    public void setEasyReaderMode(boolean isEasyReaderModeOn) {
        if (titleCell != null)
            titleCell.setEasyReaderModeOn(isEasyReaderModeOn);
        if (titleView != null)
            titleView.setEasyReaderModeOn(isEasyReaderModeOn);

        if (profileCell != null)
            profileCell.setEasyReaderModeOn(isEasyReaderModeOn);
        if (profileData != null)
            profileData.setEasyReaderModeOn(isEasyReaderModeOn);

        if (descriptionCell != null)
            descriptionCell.setEasyReaderModeOn(isEasyReaderModeOn);
        if (descriptionView != null)
            descriptionView.setEasyReaderModeOn(isEasyReaderModeOn);
    }
}
