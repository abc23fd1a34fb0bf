/*
 * Lets the user decorate one picture, taken from the application object, with a frame overlay,
 * movable stickers and styled text, then draws the composed layout into a JPEG on external storage
 * and passes its path to the next screen. Frames and stickers share one horizontal strip: the
 * selected field sets what a tap means, and each switch replaces both the adapter and the strip's
 * item-touch listener. Sticker and text views are added to rl_main and also kept in lists, so
 * their editing controls can be turned off before rl_main is drawn into a bitmap. Save and cancel
 * first show the interstitial if it is loaded and carry on from its close callback; otherwise they
 * carry on at once. The Utils instance that text views need is created only after rl_main has been
 * laid out.
 */
package com.bradedor.birthday_photo_frames;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bradedor.adapter.GridFontAdapter;
import com.bradedor.adapter.StickerFrameAdapter;
import com.bradedor.colorpicker.ColorPickerDialog;
import com.bradedor.utils.RecyclerItemClickListener;
import com.bradedor.utils.SquareImageView;
import com.bradedor.utils.sticker.JSONResponse;
import com.bradedor.utils.sticker.TextArtView;
import com.bradedor.utils.sticker.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.knef.stickerview.StickerImageView;
import com.myandroid.views.MultiTouchListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Two static fields, selectedActivity and edt_addText, point at the live instance and its text box
 * so other classes can reach them; onDestroy clears them.
 */
public class SelectedImageActivity extends AppCompatActivity {

    private RelativeLayout rl_main;
    SquareImageView iv_image, iv_frame_sticker;
    ImageView iv_frame, iv_sticker, iv_abc, iv_cancel, iv_save;
    RecyclerView rv_frame_stickers;
    StickerFrameAdapter stickerFrameAdapter;
    RecyclerItemClickListener recyclerItemClickListener;
    Global global;
    LinearLayout ll_addText;
    /**
     * Static so it can be read from outside this activity; it is nulled in onDestroy only when
     * this instance is the one registered in selectedActivity.
     */
    public static EditText edt_addText;
    private ImageButton ivbtn_colorSelector;
    private Button btn_done;
    RecyclerView recyclerView_fontStyle;
    /**
     * Font asset paths from R.array.font_array; the done handler indexes them with
     * global.getPosition() and passes the result to Typeface.createFromAsset.
     */
    String style[];
    private Animation bottomToTopSwipe, topToBottomSwipe;
    AutoResizeTextView autoResizeTextView;

    /**
     * Drawable ids filled once in onCreate; a strip tap's adapter position indexes these lists
     * directly, so list order is display order.
     */
    List<Integer> frames = new ArrayList<>();
    List<Integer> stickers = new ArrayList<>();

    /**
     * 1 means a strip tap replaces the frame overlay; any other value (the sticker button sets 2)
     * adds a new sticker view.
     */
    int selected = 1;
    public static Activity selectedActivity;
    /**
     * Every sticker added to rl_main, kept so save can switch off each one's controls before
     * drawing.
     */
    List<StickerImageView> stickerImageViews = new ArrayList<StickerImageView>();
    /**
     * Text views added to rl_main; the onClosed callback in AddTextArt removes the entry whose id
     * matches the closed view.
     */
    ArrayList<TextArtView> textArtViews = new ArrayList<TextArtView>();
    private Utils utils;
    /**
     * Id of the last text view added or clicked.
     */
    int selectedView;
    /**
     * Source of text view ids; it is incremented before use, so ids run 1, 2, 3 and so on.
     */
    int counter = 0;

    /**
     * Set once per activity instance, so every save from the same screen uses the same file name.
     */
    private int randomNoOfImage;

    public InterstitialAd mInterstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_image);
        // The screen is locked to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        selectedActivity= SelectedImageActivity.this;
        iv_sticker = (ImageView) findViewById(R.id.iv_sticker);
        iv_frame = (ImageView) findViewById(R.id.iv_frame);
        iv_abc = (ImageView) findViewById(R.id.iv_abc);
        rv_frame_stickers = (RecyclerView) findViewById(R.id.rv_frame_stickers);
        rl_main = (RelativeLayout) findViewById(R.id.rl_main);
        iv_image = (SquareImageView) findViewById(R.id.iv_image);
        ll_addText = (LinearLayout) findViewById(R.id.ll_addText);
        edt_addText = (EditText) findViewById(R.id.edt_addText);
        ivbtn_colorSelector = (ImageButton) findViewById(R.id.ivbtn_colorSelector);
        btn_done = (Button) findViewById(R.id.btn_done);
        recyclerView_fontStyle = (RecyclerView) findViewById(R.id.recyclerView_fontStyle);
        iv_frame_sticker = (SquareImageView) findViewById(R.id.iv_frame_sticker);
        iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
        iv_save = (ImageView) findViewById(R.id.iv_save);

        // The application object holds the picture to edit, the current text colour and the chosen
        // font index.
        global = (Global) getApplication();
        iv_image.setImageBitmap(global.getImage());
        iv_image.setOnTouchListener(new MultiTouchListener());

        bottomToTopSwipe = AnimationUtils.loadAnimation(SelectedImageActivity.this, R.anim.down_to_top_swipe);
        topToBottomSwipe = AnimationUtils.loadAnimation(SelectedImageActivity.this, R.anim.top_to_down_swipe);

        style = getResources().getStringArray(R.array.font_array);
        // Both lists must be filled before the first adapter is built below.
        addFrames();
        addStickers();
        setAddMob();

        // The interstitial is created and loaded here so it may already be loaded when save or
        // cancel is pressed.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        requestNewInterstitial();

        // Starts in frame mode, matching what the frame button sets up.
        selected = 1;
        ll_addText.setVisibility(View.GONE);
        stickerFrameAdapter = new StickerFrameAdapter(SelectedImageActivity.this, frames);
        rv_frame_stickers.setAdapter(stickerFrameAdapter);
        rv_frame_stickers.setLayoutManager(new LinearLayoutManager(SelectedImageActivity.this, LinearLayoutManager.HORIZONTAL, false));
        rv_frame_stickers.setVisibility(View.VISIBLE);

        // The listener is kept in recyclerItemClickListener so the mode buttons can remove it
        // before adding a new one; RecyclerView keeps a list of item-touch listeners, so without
        // the removal each tap would run every listener added so far.
        rv_frame_stickers.addOnItemTouchListener(recyclerItemClickListener = new RecyclerItemClickListener(SelectedImageActivity.this, rv_frame_stickers, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The adapter and selected are changed together, so the position always refers to
                // the list the strip is showing.
                if (selected == 1) {
                    // There is one frame overlay; choosing another frame replaces the previous
                    // image.
                    iv_frame_sticker.setImageResource(frames.get(position));
                } else {
                    // Each tap builds a new view, so tapping the same sticker twice puts two
                    // copies on rl_main.
                    final StickerImageView stickerImageView = new StickerImageView(SelectedImageActivity.this);
                    stickerImageView.setImageResource(stickers.get(position));
                    rl_main.addView(stickerImageView);
                    stickerImageViews.add(stickerImageView);
                }
            }

            @Override
            public void onLongItemClick(View view, int position) {
            }
        }));

        // Frame button: switches to frame mode and rebuilds the strip's adapter, layout manager
        // and tap listener.
        iv_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selected = 1;
                ll_addText.setVisibility(View.GONE);
                stickerFrameAdapter = new StickerFrameAdapter(SelectedImageActivity.this, frames);
                rv_frame_stickers.setAdapter(stickerFrameAdapter);
                rv_frame_stickers.setLayoutManager(new LinearLayoutManager(SelectedImageActivity.this, LinearLayoutManager.HORIZONTAL, false));
                rv_frame_stickers.setVisibility(View.VISIBLE);

                // Drops the previous tap listener before adding the new one, for the reason given
                // at the first registration.
                rv_frame_stickers.removeOnItemTouchListener(recyclerItemClickListener);
                rv_frame_stickers.addOnItemTouchListener(recyclerItemClickListener = new RecyclerItemClickListener(SelectedImageActivity.this, rv_frame_stickers, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (selected == 1) {
                            iv_frame_sticker.setImageResource(frames.get(position));
                        } else {
                            final StickerImageView stickerImageView = new StickerImageView(SelectedImageActivity.this);
                            stickerImageView.setImageResource(stickers.get(position));
                            rl_main.addView(stickerImageView);
                            stickerImageViews.add(stickerImageView);
                        }
                    }

                    @Override
                    public void onLongItemClick(View view, int position) {
                    }
                }));
            }
        });

        // Sticker button: the same rebuild as the frame button, with the sticker list and selected
        // set to 2.
        iv_sticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selected = 2;
                ll_addText.setVisibility(View.GONE);
                stickerFrameAdapter = new StickerFrameAdapter(SelectedImageActivity.this, stickers);
                rv_frame_stickers.setAdapter(stickerFrameAdapter);
                rv_frame_stickers.setLayoutManager(new LinearLayoutManager(SelectedImageActivity.this, LinearLayoutManager.HORIZONTAL, false));
                rv_frame_stickers.setVisibility(View.VISIBLE);

                rv_frame_stickers.removeOnItemTouchListener(recyclerItemClickListener);
                rv_frame_stickers.addOnItemTouchListener(recyclerItemClickListener = new RecyclerItemClickListener(SelectedImageActivity.this, rv_frame_stickers, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (selected == 1) {
                            iv_frame_sticker.setImageResource(frames.get(position));
                        } else {
                            final StickerImageView stickerImageView = new StickerImageView(SelectedImageActivity.this);
                            stickerImageView.setImageResource(stickers.get(position));
                            rl_main.addView(stickerImageView);
                            stickerImageViews.add(stickerImageView);
                        }
                    }

                    @Override
                    public void onLongItemClick(View view, int position) {
                    }
                }));

            }
        });

        // Added to rl_main, so it is part of what nextScreen draws.
        autoResizeTextView = new AutoResizeTextView(getApplicationContext());
        rl_main.addView(autoResizeTextView);

        // Text button: hides the strip, fills the font strip from style and toggles the add-text
        // panel.
        iv_abc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // INVISIBLE hides the strip but keeps its layout space.
                rv_frame_stickers.setVisibility(View.INVISIBLE);
                GridFontAdapter fontAdapter = new GridFontAdapter(style, getApplicationContext());
                recyclerView_fontStyle.setAdapter(fontAdapter);
                recyclerView_fontStyle.setLayoutManager(new LinearLayoutManager(SelectedImageActivity.this, LinearLayoutManager.HORIZONTAL, false));

                addText(view);
            }
        });

        // Cancel returns to MainActivity and finishes; if an ad is loaded this waits until the
        // user closes it.
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    // This listener replaces the one set in requestNewInterstitial, so closing the
                    // ad is what triggers navigation.
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            // Reloading sets the empty listener again, replacing this one, so a
                            // later close of another ad does not navigate.
                            requestNewInterstitial();
                            Intent intent = new Intent(SelectedImageActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                } else {
                    Intent intent = new Intent(SelectedImageActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        iv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Save follows the same ad rule as cancel, then hides editing controls and calls
                // nextScreen.
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            requestNewInterstitial();
                            try {
                                // Sticker controls and text editing decorations are turned off
                                // first because nextScreen draws rl_main as it looks at that
                                // moment.
                                if (stickerImageViews != null && stickerImageViews.size() > 0) {
                                    for (int i = 0; i < stickerImageViews.size(); i++) {
                                        if (stickerImageViews.get(i) != null) {
                                            stickerImageViews.get(i).setControlsVisibility(false);
                                        }
                                    }
                                }
                                if (textArtViews != null && textArtViews.size() > 0) {
                                    for (int i = 0; i < textArtViews.size(); i++) {
                                        if (textArtViews.get(i) != null) {
                                            textArtViews.get(i).disableAll();
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            nextScreen();
                        }
                    });
                } else {
                    // Requests an ad even though none was shown here, so a later save or cancel
                    // may find one loaded.
                    requestNewInterstitial();
                    try {
                        if (stickerImageViews != null && stickerImageViews.size() > 0) {
                            for (int i = 0; i < stickerImageViews.size(); i++) {
                                if (stickerImageViews.get(i) != null) {
                                    stickerImageViews.get(i).setControlsVisibility(false);
                                }
                            }
                        }
                        if (textArtViews != null && textArtViews.size() > 0) {
                            for (int i = 0; i < textArtViews.size(); i++) {
                                if (textArtViews.get(i) != null) {
                                    textArtViews.get(i).disableAll();
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    nextScreen();
                }
            }
        });

        // Random suffix for the saved image file name
        Random random = new Random(System.currentTimeMillis());
        // randomCount is 1 or 2 and randomNo is 0 to 99998, so the suffix falls between 99999 and
        // 299996; for example randomCount 2 and randomNo 5 give 200003.
        int randomCount = 1 + random.nextInt(2);
        int randomNo = random.nextInt(99999);
        randomNoOfImage = (randomCount * 99999) + randomNo;

        // post runs after rl_main's first layout, when getWidth and getHeight return measured
        // sizes; the same width and height pair is passed for both arguments.
        rl_main.post(new Runnable() {
            @Override
            public void run() {
                utils = Utils.getInstance(SelectedImageActivity.this, new int[]{rl_main.getWidth(), rl_main.getHeight()},
                        new int[]{rl_main.getWidth(), rl_main.getHeight()});
            }
        });
    }

    /**
     * 39 frame drawables, icon1 to icon39 in order, so strip position 0 is icon1.
     */
    private void addFrames() {
        frames.add(R.drawable.icon1);
        frames.add(R.drawable.icon2);
        frames.add(R.drawable.icon3);
        frames.add(R.drawable.icon4);
        frames.add(R.drawable.icon5);
        frames.add(R.drawable.icon6);
        frames.add(R.drawable.icon7);
        frames.add(R.drawable.icon8);
        frames.add(R.drawable.icon9);
        frames.add(R.drawable.icon10);
        frames.add(R.drawable.icon11);
        frames.add(R.drawable.icon12);
        frames.add(R.drawable.icon13);
        frames.add(R.drawable.icon14);
        frames.add(R.drawable.icon15);
        frames.add(R.drawable.icon16);
        frames.add(R.drawable.icon17);
        frames.add(R.drawable.icon18);
        frames.add(R.drawable.icon19);
        frames.add(R.drawable.icon20);
        frames.add(R.drawable.icon21);
        frames.add(R.drawable.icon22);
        frames.add(R.drawable.icon23);
        frames.add(R.drawable.icon24);
        frames.add(R.drawable.icon25);
        frames.add(R.drawable.icon26);
        frames.add(R.drawable.icon27);
        frames.add(R.drawable.icon28);
        frames.add(R.drawable.icon29);
        frames.add(R.drawable.icon30);
        frames.add(R.drawable.icon31);
        frames.add(R.drawable.icon32);
        frames.add(R.drawable.icon33);
        frames.add(R.drawable.icon34);
        frames.add(R.drawable.icon35);
        frames.add(R.drawable.icon36);
        frames.add(R.drawable.icon37);
        frames.add(R.drawable.icon38);
        frames.add(R.drawable.icon39);
    }

    /**
     * 56 sticker drawables, sticker1 to sticker56 in order.
     */
    private void addStickers() {

        stickers.add(R.drawable.sticker1);
        stickers.add(R.drawable.sticker2);
        stickers.add(R.drawable.sticker3);
        stickers.add(R.drawable.sticker4);
        stickers.add(R.drawable.sticker5);
        stickers.add(R.drawable.sticker6);
        stickers.add(R.drawable.sticker7);
        stickers.add(R.drawable.sticker8);
        stickers.add(R.drawable.sticker9);
        stickers.add(R.drawable.sticker10);

        stickers.add(R.drawable.sticker11);
        stickers.add(R.drawable.sticker12);
        stickers.add(R.drawable.sticker13);
        stickers.add(R.drawable.sticker14);
        stickers.add(R.drawable.sticker15);
        stickers.add(R.drawable.sticker16);
        stickers.add(R.drawable.sticker17);
        stickers.add(R.drawable.sticker18);
        stickers.add(R.drawable.sticker19);
        stickers.add(R.drawable.sticker20);

        stickers.add(R.drawable.sticker21);
        stickers.add(R.drawable.sticker22);
        stickers.add(R.drawable.sticker23);
        stickers.add(R.drawable.sticker24);
        stickers.add(R.drawable.sticker25);
        stickers.add(R.drawable.sticker26);
        stickers.add(R.drawable.sticker27);
        stickers.add(R.drawable.sticker28);
        stickers.add(R.drawable.sticker29);
        stickers.add(R.drawable.sticker30);

        stickers.add(R.drawable.sticker31);
        stickers.add(R.drawable.sticker32);
        stickers.add(R.drawable.sticker33);
        stickers.add(R.drawable.sticker34);
        stickers.add(R.drawable.sticker35);
        stickers.add(R.drawable.sticker36);
        stickers.add(R.drawable.sticker37);
        stickers.add(R.drawable.sticker38);
        stickers.add(R.drawable.sticker39);
        stickers.add(R.drawable.sticker40);

        stickers.add(R.drawable.sticker41);
        stickers.add(R.drawable.sticker42);
        stickers.add(R.drawable.sticker43);
        stickers.add(R.drawable.sticker44);
        stickers.add(R.drawable.sticker45);
        stickers.add(R.drawable.sticker46);
        stickers.add(R.drawable.sticker47);
        stickers.add(R.drawable.sticker48);
        stickers.add(R.drawable.sticker49);
        stickers.add(R.drawable.sticker50);

        stickers.add(R.drawable.sticker51);
        stickers.add(R.drawable.sticker52);
        stickers.add(R.drawable.sticker53);
        stickers.add(R.drawable.sticker54);
        stickers.add(R.drawable.sticker55);
        stickers.add(R.drawable.sticker56);
    }

    /**
     * Draws rl_main and all its children into a bitmap of the same size, so only what rl_main
     * holds ends up in the file; the strips and the banner do not.
     */
    public void nextScreen() {

        try {
            // ARGB_8888 uses 4 bytes per pixel; for example, a 1080 by 1080 layout needs about 4.7
            // MB, and an OutOfMemoryError is caught below.
            Bitmap source = Bitmap.createBitmap(rl_main.getWidth(), rl_main.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(source);
            rl_main.draw(canvas);

            // Output goes to a folder named after app_name at the root of external storage; the
            // mkdirs result is not checked, so a failure shows up when the stream is opened.
            File sdcard = Environment.getExternalStorageDirectory();
            File file = new File(sdcard.getAbsolutePath() + "/" + getString(R.string.app_name) + "/");
            if (!file.exists()) {
                file.mkdirs();
            }

            String imageName = getString(R.string.app_name) + "_" + randomNoOfImage + ".jpg";

            file = new File(file, imageName);
            // The name is fixed per instance, so saving again deletes and replaces the file from
            // the previous save.
            if (file.exists()) {
                file.delete();
            }

            // The whole JPEG is compressed into memory at quality 100 before any byte is written
            // to disk.
            ByteArrayOutputStream outStr = new ByteArrayOutputStream();
            source.compress(Bitmap.CompressFormat.JPEG, 100, outStr);
            byte[] byteArray = outStr.toByteArray();
            // Rebuilds, as a string, the same path that file points to.
            FileOutputStream outputStream = new FileOutputStream(sdcard + "/" + getString(R.string.app_name) + "/" + imageName);
            try {
                outputStream.write(byteArray);
                outputStream.flush();
            } finally {
                outputStream.close();
            }

            // Passes the absolute path as editedImage and the tag frame; this activity is not
            // finished, so going back returns here.
            Intent intent = new Intent(SelectedImageActivity.this, SaveEditedImageActivity.class);
            intent.putExtra("editedImage", sdcard + "/" + getString(R.string.app_name) + "/" + imageName);
            intent.putExtra("from", "frame");
            startActivity(intent);

        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * The panel becomes visible when the slide-in animation starts, not before.
     */
    private void showAddTextUI() {
        ll_addText.startAnimation(topToBottomSwipe);
        topToBottomSwipe.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ll_addText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * The strip comes back at once, but the panel is set to GONE only when its slide-out animation
     * ends.
     */
    private void hideAddTextUI() {
        rv_frame_stickers.setVisibility(View.VISIBLE);
        ll_addText.startAnimation(bottomToTopSwipe);
        bottomToTopSwipe.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ll_addText.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Shows the panel if it is GONE and hides it if it is VISIBLE; INVISIBLE matches neither
     * branch. Each call replaces the colour and done click listeners.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void addText(View view) {
        if (ll_addText.getVisibility() == View.GONE) {
            showAddTextUI();
        } else if (ll_addText.getVisibility() == View.VISIBLE) {
            hideAddTextUI();
        }

        // The colour button shows the colour held by the application object.
        ivbtn_colorSelector.setBackgroundColor(global.getColor());
        ivbtn_colorSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showColorPickerDialog();
            }
        });

        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Text is trimmed, so text made only of spaces counts as empty: a toast is shown
                // and the panel stays open.
                String text = edt_addText.getText().toString().trim();
                if (!text.isEmpty()) {
                    // The typeface is loaded from assets on every press, using the font index held
                    // by the application object.
                    Typeface textTypeface = Typeface.createFromAsset(getAssets(), style[global.getPosition()]);
                    // ID 1 makes AddTextArt use the chosen colour; ID 2 would use transparent.
                    AddTextArt(JSONResponse.getDefaultTextArt(""), text, 1, global.getColor(), textTypeface);

                    // The edit box is not cleared, so the same text is still there the next time
                    // the panel opens.
                    hideAddTextUI();
                } else {
                    Toast.makeText(SelectedImageActivity.this, getString(R.string.empty_text), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * The picker starts from the current colour; a choice updates the button, the application
     * object and the edit box, so the next text view uses it.
     */
    public void showColorPickerDialog() {

        new ColorPickerDialog(SelectedImageActivity.this, global.getColor(), new ColorPickerDialog.OnColorSelectedListener() {

            @Override
            public void onColorSelected(int color) {
                ivbtn_colorSelector.setBackgroundColor(color);
                global.setColor(color);
                edt_addText.setTextColor(color);
            }
        }).show();

    }

    /**
     * The banner is loaded once, when onCreate runs.
     */
    private void setAddMob() {
        AdView adDefaultBanner = (AdView) findViewById(R.id.adView);
        adDefaultBanner.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Builds a request that lists test devices and starts loading the interstitial.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("474A86D084F480AD4C8D6AEB94A43ADB")
                .addTestDevice("AFFEEE345BF1E0DA1FC11CFD69C378DF")
                .addTestDevice("3802D9FBAC4A1C6D367C51CC188FDE03")
                .addTestDevice("A86A7F3FBEFD0D493199369C897690DF")
                .build();
        mInterstitialAd.loadAd(adRequest);
        // Each override only calls super; setting it replaces any listener set earlier, including
        // the navigating ones.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        });
    }

    /**
     * The instance check stops an older instance that is destroyed after a newer one's onCreate
     * from clearing the newer one's static references.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (selectedActivity == this) {
            selectedActivity = null;
            edt_addText = null;
        }
    }

    /**
     * Back first closes an open text panel; otherwise it goes to MainActivity at once, with no
     * interstitial.
     */
    @Override
    public void onBackPressed() {

        if (ll_addText.getVisibility() == View.VISIBLE) {
            hideAddTextUI();
        } else {
            startActivity(new Intent(SelectedImageActivity.this, MainActivity.class));
            finish();
        }
    }

    /**
     * Builds a text view bound to utils, gives it an id and selects it, then adds it to rl_main
     * and to textArtViews.
     */
    private void AddTextArt(JSONResponse.TextArtEntity mTextArt, String text, int ID, int textColor, Typeface textTypeface) {

        final TextArtView textArt = new TextArtView(SelectedImageActivity.this, utils);

        if (ID == 2) {
            // With ID 2 the text colour is transparent; the ID itself is also passed to the view.
            textArt.setTextArtEntity(mTextArt, text, getResources().getColor(android.R.color.transparent), textTypeface, ID);
        } else {
            textArt.setTextArtEntity(mTextArt, text, textColor, textTypeface, ID);
        }
        // Ids must be unique, since onClosed finds the list entry by view id.
        counter++;
        textArt.setId(counter);

        selectedView = counter;
        rl_main.addView(textArt);
        textArtViews.add(textArt);

        // Clicking a text view makes it the selected one.
        textArt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedView = v.getId();
            }
        });
        textArt.setOnTextArtListener(new TextArtView.TextArtListener() {
            @Override
            public void onSingleTapped(View v) {
            }

            @Override
            public void onDoubleTapped(View v, String text, int textColor, Typeface typeFace) {
            }

            // Removes the closed view from the list; the index-- after a removal makes the loop
            // look again at the slot that the next element shifted into. For example, with three
            // entries and a match at index 1, index becomes 0, then 1 again, and the former third
            // entry is checked.
            @Override
            public void onClosed(View v) {
                if (textArtViews.size() > 0) {
                    for (int index = 0; index < textArtViews.size(); index++) {
                        if (textArtViews.get(index).getId() == v.getId()) {
                            textArtViews.remove(index--);
                        }
                    }
                }
            }
        });
    }
}
