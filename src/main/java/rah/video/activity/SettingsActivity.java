/*
 * Builds the settings screen, where the user picks a background color and an image mode. onCreate
 * inflates the layout, wires the toolbar, help row and orientation radios through FindByID, and
 * paints a fixed set of color swatches. It then paints two shared drawables, the preview behind
 * custom_view and the tile behind custom_DColor, with the color read from PreferenceManager. Each
 * swatch click, and each color confirmed in the picker that openDialog shows, repaints both
 * drawables and writes the color back through PreferenceManager, so the next visit restores it.
 * The screen is kept on while the activity is open, and the flag is cleared on back and on
 * destroy.
 */
package rah.video.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import rah.video.slider.ImagePagerActivity;
import rah.video.story.R;
import rah.video.utils.PreferenceManager;
import rah.video.utils.Utils;
import rah.video.view.CustomTextView;

import yuku.ambilwarna.AmbilWarnaDialog;

public class SettingsActivity extends Activity {

    Context mContext;
    Toolbar mToolbar;
    CustomTextView toolbarTitle;
    ImageButton ivBtnBack, ivBtnNext;

    RadioGroup radioOrientation;
    RadioButton radiobtnRegular, radiobtnPortait, radiobtnLandscape;
    RadioGroup radiobgColor;
    RadioButton radiobtnBlack, radiobtnWhite;

    /**
     * Backgrounds of custom_view and custom_DColor, captured in onCreate and kept as fields
     * because every color listener and the picker callback repaint both; they must be assigned
     * before any of those listeners can run.
     */
    GradientDrawable bgshape_View, bgshape_Dcolor;
    Button btn_custom;
    CustomTextView txt_change;
    /**
     * custom_view and custom_DColor display the current color; every other view here is a fixed
     * swatch that selects one color when clicked.
     */
    View custom_view, custom_vBlack, custom_vWhite, custom_vBlue, custom_vRed, custom_vGreen, custom_vPurple,
            custom_vOrange, custom_vYellow, custom_DColor, custom_vHotPink, custom_vViolet, custom_vSalmon,
            custom_vKhaki, custom_vYellowGreen, custom_vSeaGreen, custom_vOlive, custom_vSaddleBrown;
    /**
     * Color the picker opens with. It starts as a fixed ARGB value rather than the stored
     * preference, and onOk overwrites it so that a reopened picker starts from the last confirmed
     * choice.
     */
    int color = 0xffffff00;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while this screen is open; onBackPressed and onDestroy clear the
        // flag again.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_settings);
        mContext = this;

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // Has to run after setContentView, because findViewById searches the inflated layout;
        // called earlier it would get null views and fail on the first setText or
        // setOnClickListener.
        FindByID();

        custom_view = findViewById(R.id.custom_view);
        txt_change = (CustomTextView) findViewById(R.id.txt_change);
        custom_vBlack = findViewById(R.id.custom_vBlack);
        custom_vWhite = findViewById(R.id.custom_vWhite);
        custom_vBlue = findViewById(R.id.custom_vBlue);
        custom_vRed = findViewById(R.id.custom_vRed);
        custom_vGreen = findViewById(R.id.custom_vGreen);
        custom_vPurple = findViewById(R.id.custom_vPurple);
        custom_vOrange = findViewById(R.id.custom_vOrange);
        custom_vYellow = findViewById(R.id.custom_vYellow);
        custom_DColor = findViewById(R.id.custom_DColor);
        custom_vHotPink = findViewById(R.id.custom_vHotPink);
        custom_vViolet = findViewById(R.id.custom_vViolet);
        custom_vSalmon = findViewById(R.id.custom_vSalmon);
        custom_vKhaki = findViewById(R.id.custom_vKhaki);
        custom_vYellowGreen = findViewById(R.id.custom_vYellowGreen);
        custom_vSeaGreen = findViewById(R.id.custom_vSeaGreen);
        custom_vOlive = findViewById(R.id.custom_vOlive);
        custom_vSaddleBrown = findViewById(R.id.custom_vSaddleBrown);

        // Each view gets the roundrect background first so that the getBackground casts below
        // return a GradientDrawable; a drawable of another type would make those casts throw
        // ClassCastException.
        custom_view.setBackgroundResource(R.drawable.roundrect);
        custom_vBlack.setBackgroundResource(R.drawable.roundrect);
        custom_vWhite.setBackgroundResource(R.drawable.roundrect);
        custom_vBlue.setBackgroundResource(R.drawable.roundrect);
        custom_vRed.setBackgroundResource(R.drawable.roundrect);
        custom_vGreen.setBackgroundResource(R.drawable.roundrect);
        custom_vPurple.setBackgroundResource(R.drawable.roundrect);
        custom_vOrange.setBackgroundResource(R.drawable.roundrect);
        custom_vYellow.setBackgroundResource(R.drawable.roundrect);
        custom_DColor.setBackgroundResource(R.drawable.roundrect);
        custom_vHotPink.setBackgroundResource(R.drawable.roundrect);
        custom_vViolet.setBackgroundResource(R.drawable.roundrect);
        custom_vSalmon.setBackgroundResource(R.drawable.roundrect);
        custom_vKhaki.setBackgroundResource(R.drawable.roundrect);
        custom_vYellowGreen.setBackgroundResource(R.drawable.roundrect);
        custom_vSeaGreen.setBackgroundResource(R.drawable.roundrect);
        custom_vOlive.setBackgroundResource(R.drawable.roundrect);
        custom_vSaddleBrown.setBackgroundResource(R.drawable.roundrect);

        // Only these two drawables are kept in fields, because they are repainted later; the
        // swatch drawables below are set once and need only locals.
        bgshape_View = (GradientDrawable) custom_view.getBackground();
        bgshape_Dcolor = (GradientDrawable) custom_DColor.getBackground();

        GradientDrawable bgshape_Black = (GradientDrawable) custom_vBlack.getBackground();
        GradientDrawable bgshape_White = (GradientDrawable) custom_vWhite.getBackground();
        GradientDrawable bgshape_Blue = (GradientDrawable) custom_vBlue.getBackground();
        GradientDrawable bgshape_Red = (GradientDrawable) custom_vRed.getBackground();
        GradientDrawable bgshape_Green = (GradientDrawable) custom_vGreen.getBackground();
        GradientDrawable bgshape_Purple = (GradientDrawable) custom_vPurple.getBackground();
        GradientDrawable bgshape_Orange = (GradientDrawable) custom_vOrange.getBackground();
        GradientDrawable bgshape_Yellow = (GradientDrawable) custom_vYellow.getBackground();
        // bgshape_DColor refers to the same drawable as the field bgshape_Dcolor, because both
        // come from custom_DColor.getBackground().
        GradientDrawable bgshape_DColor = (GradientDrawable) custom_DColor.getBackground();
        GradientDrawable bgshape_HotPink = (GradientDrawable) custom_vHotPink.getBackground();
        GradientDrawable bgshape_Violet = (GradientDrawable) custom_vViolet.getBackground();
        GradientDrawable bgshape_Salmon = (GradientDrawable) custom_vSalmon.getBackground();
        GradientDrawable bgshape_vKhaki = (GradientDrawable) custom_vKhaki.getBackground();
        GradientDrawable bgshape_vYellowGreen = (GradientDrawable) custom_vYellowGreen.getBackground();
        GradientDrawable bgshape_SeaGreen = (GradientDrawable) custom_vSeaGreen.getBackground();
        GradientDrawable bgshape_vOlive = (GradientDrawable) custom_vOlive.getBackground();
        GradientDrawable bgshape_SaddleBrown = (GradientDrawable) custom_vSaddleBrown.getBackground();

        // Swatch fills; each value matches the color that swatch's click handler paints into the
        // preview.
        bgshape_Black.setColor(Color.parseColor("#000000"));
        bgshape_White.setColor(Color.parseColor("#FFFFFF"));
        bgshape_Blue.setColor(Color.parseColor("#0000FF"));
        bgshape_Red.setColor(Color.parseColor("#ff0000"));
        bgshape_Green.setColor(Color.parseColor("#008000"));
        bgshape_Purple.setColor(Color.parseColor("#800080"));
        bgshape_Orange.setColor(Color.parseColor("#ffa500"));
        bgshape_Yellow.setColor(Color.parseColor("#ffff00"));
        bgshape_DColor.setColor(Color.parseColor("#F0E68C"));
        bgshape_HotPink.setColor(Color.parseColor("#FF69B4"));
        bgshape_Violet.setColor(Color.parseColor("#EE82EE"));
        bgshape_Salmon.setColor(Color.parseColor("#FA8072"));
        bgshape_vKhaki.setColor(Color.parseColor("#F0E68C"));
        bgshape_vYellowGreen.setColor(Color.parseColor("#9ACD32"));
        bgshape_SeaGreen.setColor(Color.parseColor("#20B2AA"));
        bgshape_vOlive.setColor(Color.parseColor("#808000"));
        bgshape_SaddleBrown.setColor(Color.parseColor("#8B4513"));


        // Restores the saved color into the preview and the tile. Black, white, blue, red and
        // green are compared with the Color constants, because those are what their click handlers
        // store. For example, a stored Color.GREEN (0xFF00FF00) takes the green branch and is
        // painted as #008000, the shade its swatch shows. The other colors are compared with their
        // parsed hex value, which is what their handlers store.
        if (PreferenceManager.getBackgroundColor() == Color.BLACK) {
            bgshape_Dcolor.setColor(Color.parseColor("#000000"));
            bgshape_View.setColor(Color.parseColor("#000000"));
        } else if (PreferenceManager.getBackgroundColor() == Color.WHITE) {
            bgshape_Dcolor.setColor(Color.parseColor("#FFFFFF"));
            bgshape_View.setColor(Color.parseColor("#FFFFFF"));
        } else if (PreferenceManager.getBackgroundColor() == Color.BLUE) {
            bgshape_Dcolor.setColor(Color.parseColor("#0000FF"));
            bgshape_View.setColor(Color.parseColor("#0000FF"));
        } else if (PreferenceManager.getBackgroundColor() == Color.RED) {
            bgshape_Dcolor.setColor(Color.parseColor("#ff0000"));
            bgshape_View.setColor(Color.parseColor("#ff0000"));
        } else if (PreferenceManager.getBackgroundColor() == Color.GREEN) {
            bgshape_Dcolor.setColor(Color.parseColor("#008000"));
            bgshape_View.setColor(Color.parseColor("#008000"));
        } else if (PreferenceManager.getBackgroundColor() == Color.parseColor("#800080")) {
            bgshape_Dcolor.setColor(Color.parseColor("#800080"));
            bgshape_View.setColor(Color.parseColor("#800080"));
        } else if (PreferenceManager.getBackgroundColor() == Color.parseColor("#ffa500")) {
            bgshape_Dcolor.setColor(Color.parseColor("#ffa500"));
            bgshape_View.setColor(Color.parseColor("#ffa500"));
        } else if (PreferenceManager.getBackgroundColor() == Color.parseColor("#ffff00")) {
            bgshape_Dcolor.setColor(Color.parseColor("#ffff00"));
            bgshape_View.setColor(Color.parseColor("#ffff00"));
        } else if (PreferenceManager.getBackgroundColor() == Color.parseColor("#FF69B4")) {
            bgshape_Dcolor.setColor(Color.parseColor("#FF69B4"));
            bgshape_View.setColor(Color.parseColor("#FF69B4"));
        } else if (PreferenceManager.getBackgroundColor() == Color.parseColor("#EE82EE")) {
            bgshape_Dcolor.setColor(Color.parseColor("#EE82EE"));
            bgshape_View.setColor(Color.parseColor("#EE82EE"));
        } else if (PreferenceManager.getBackgroundColor() == Color.parseColor("#FA8072")) {
            bgshape_Dcolor.setColor(Color.parseColor("#FA8072"));
            bgshape_View.setColor(Color.parseColor("#FA8072"));
        } else if (PreferenceManager.getBackgroundColor() == Color.parseColor("#F0E68C")) {
            bgshape_Dcolor.setColor(Color.parseColor("#F0E68C"));
            bgshape_View.setColor(Color.parseColor("#F0E68C"));
        } else if (PreferenceManager.getBackgroundColor() == Color.parseColor("#9ACD32")) {
            bgshape_Dcolor.setColor(Color.parseColor("#9ACD32"));
            bgshape_View.setColor(Color.parseColor("#9ACD32"));
        } else if (PreferenceManager.getBackgroundColor() == Color.parseColor("#20B2AA")) {
            bgshape_Dcolor.setColor(Color.parseColor("#20B2AA"));
            bgshape_View.setColor(Color.parseColor("#20B2AA"));
        } else if (PreferenceManager.getBackgroundColor() == Color.parseColor("#F0E68C")) {
            bgshape_Dcolor.setColor(Color.parseColor("#F0E68C"));
            bgshape_View.setColor(Color.parseColor("#F0E68C"));
        }else if (PreferenceManager.getBackgroundColor() == Color.parseColor("#8B4513")) {
            bgshape_Dcolor.setColor(Color.parseColor("#8B4513"));
            bgshape_View.setColor(Color.parseColor("#8B4513"));
        } else {
            bgshape_Dcolor.setColor(PreferenceManager.getBackgroundColor());
            bgshape_View.setColor(PreferenceManager.getBackgroundColor());
        }

        // Each swatch handler repaints the tile and the preview and then stores the color, so the
        // restore chain in onCreate shows the same color on the next visit.
        custom_vBlack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bgshape_Dcolor.setColor(Color.parseColor("#000000"));
                bgshape_View.setColor(Color.parseColor("#000000"));
                PreferenceManager.setBackgroundColor(Color.BLACK);

            }
        });

        custom_vWhite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bgshape_Dcolor.setColor(Color.parseColor("#FFFFFF"));
                bgshape_View.setColor(Color.parseColor("#FFFFFF"));
                PreferenceManager.setBackgroundColor(Color.WHITE);

            }
        });

        custom_vBlue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bgshape_Dcolor.setColor(Color.parseColor("#0000FF"));
                bgshape_View.setColor(Color.parseColor("#0000FF"));
                PreferenceManager.setBackgroundColor(Color.BLUE);

            }
        });

        custom_vRed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bgshape_Dcolor.setColor(Color.parseColor("#ff0000"));
                bgshape_View.setColor(Color.parseColor("#ff0000"));
                PreferenceManager.setBackgroundColor(Color.RED);

            }
        });

        // Stores Color.GREEN (0xFF00FF00) while painting #008000 (0xFF008000); the restore chain
        // maps the stored value back to #008000, so the preview looks the same after a restart.
        custom_vGreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bgshape_Dcolor.setColor(Color.parseColor("#008000"));
                bgshape_View.setColor(Color.parseColor("#008000"));
                PreferenceManager.setBackgroundColor(Color.GREEN);

            }
        });

        // From here on, each handler stores the same parsed value it paints, so the restore chain
        // compares against that exact value.
        custom_vPurple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bgshape_Dcolor.setColor(Color.parseColor("#800080"));
                bgshape_View.setColor(Color.parseColor("#800080"));
                PreferenceManager.setBackgroundColor(Color.parseColor("#800080"));
            }
        });

        custom_vOrange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bgshape_Dcolor.setColor(Color.parseColor("#ffa500"));
                bgshape_View.setColor(Color.parseColor("#ffa500"));
                PreferenceManager.setBackgroundColor(Color.parseColor("#ffa500"));
            }
        });

        custom_vYellow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bgshape_Dcolor.setColor(Color.parseColor("#ffff00"));
                bgshape_View.setColor(Color.parseColor("#ffff00"));
                PreferenceManager.setBackgroundColor(Color.parseColor("#ffff00"));
            }
        });

        custom_vHotPink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bgshape_Dcolor.setColor(Color.parseColor("#FF69B4"));
                bgshape_View.setColor(Color.parseColor("#FF69B4"));
                PreferenceManager.setBackgroundColor(Color.parseColor("#FF69B4"));
            }
        });
        custom_vViolet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bgshape_Dcolor.setColor(Color.parseColor("#EE82EE"));
                bgshape_View.setColor(Color.parseColor("#EE82EE"));
                PreferenceManager.setBackgroundColor(Color.parseColor("#EE82EE"));
            }
        });
        custom_vSalmon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bgshape_Dcolor.setColor(Color.parseColor("#FA8072"));
                bgshape_View.setColor(Color.parseColor("#FA8072"));
                PreferenceManager.setBackgroundColor(Color.parseColor("#FA8072"));
            }
        });
        // Paints and stores #F0E68C, the same value as the starting fill of the custom_DColor
        // tile.
        custom_vKhaki.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bgshape_Dcolor.setColor(Color.parseColor("#F0E68C"));
                bgshape_View.setColor(Color.parseColor("#F0E68C"));
                PreferenceManager.setBackgroundColor(Color.parseColor("#F0E68C"));
            }
        });
        custom_vYellowGreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bgshape_Dcolor.setColor(Color.parseColor("#9ACD32"));
                bgshape_View.setColor(Color.parseColor("#9ACD32"));
                PreferenceManager.setBackgroundColor(Color.parseColor("#9ACD32"));
            }
        });
        custom_vSeaGreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bgshape_Dcolor.setColor(Color.parseColor("#20B2AA"));
                bgshape_View.setColor(Color.parseColor("#20B2AA"));
                PreferenceManager.setBackgroundColor(Color.parseColor("#20B2AA"));
            }
        });
        custom_vOlive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bgshape_Dcolor.setColor(Color.parseColor("#808000"));
                bgshape_View.setColor(Color.parseColor("#808000"));
                PreferenceManager.setBackgroundColor(Color.parseColor("#808000"));
            }
        });
        custom_vSaddleBrown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bgshape_Dcolor.setColor(Color.parseColor("#8B4513"));
                bgshape_View.setColor(Color.parseColor("#8B4513"));
                PreferenceManager.setBackgroundColor(Color.parseColor("#8B4513"));
            }
        });

        // Tapping the change text opens the free color picker, with the alpha slider off.
        txt_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDialog(false);
            }
        });

    }

    /**
     * Shows the AmbilWarnaDialog picker, seeded with the field color. A confirmed choice updates
     * that field, repaints both drawables and stores the color; a cancel leaves all three
     * unchanged.
     */
    void openDialog(boolean supportsAlpha) {
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, color, supportsAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                // Qualified with SettingsActivity.this because the callback parameter has the same
                // name; without it the assignment would only change the parameter.
                SettingsActivity.this.color = color;
                Log.e("", "==Color Code " + color);
                // %08x prints all eight ARGB hex digits with zero padding, so an opaque
                // yellow-green prints as ff9acd32.
                String tmpString = String.format("Current color: %08x", color);
                Log.e("", "==Tmp Color Code " + tmpString);
                bgshape_Dcolor.setColor(color);
                bgshape_View.setColor(color);
                // A picked color usually matches none of the swatch values, so on the next visit
                // onCreate paints it through the final else branch.
                PreferenceManager.setBackgroundColor(color);
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }
        });
        dialog.show();
    }

    /**
     * Looks up the toolbar views, the help row and the orientation radios, and attaches their
     * listeners. onCreate calls it right after setContentView.
     */
    private void FindByID() {
        toolbarTitle = (CustomTextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText("" + getResources().getString(R.string.action_settings));

        ivBtnBack = (ImageButton) findViewById(R.id.ivBtnBack);
        ivBtnBack.setOnClickListener(onclickBack);

        ivBtnNext = (ImageButton) findViewById(R.id.ivBtnNext);
        // This screen has no next step, so the next button is removed from the layout rather than
        // only made invisible.
        ivBtnNext.setVisibility(View.GONE);

        findViewById(R.id.llHelp).setOnClickListener(onclickllHelp);

        radiobtnRegular = (RadioButton) findViewById(R.id.radiobtnRegular);
        radiobtnPortait = (RadioButton) findViewById(R.id.radiobtnPortait);
        radiobtnLandscape = (RadioButton) findViewById(R.id.radiobtnLandscape);
        radioOrientation = (RadioGroup) findViewById(R.id.radioOrientation);
        // Maps the checked radio id to the image mode string passed to PreferenceManager: square,
        // portrait or landscape. The listener runs only when the checked button changes, and
        // unknown ids are ignored.
        radioOrientation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int check) {
                switch (check) {
                    case R.id.radiobtnRegular:
                        PreferenceManager.setImageMode("square");
                        break;
                    case R.id.radiobtnPortait:
                        PreferenceManager.setImageMode("portrait");
                        break;
                    case R.id.radiobtnLandscape:
                        PreferenceManager.setImageMode("landscape");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Sends the back button through onBackPressed, so the keep-screen-on flag is cleared in the
     * same way as for the system back key.
     */
    View.OnClickListener onclickBack = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    /**
     * Opens ImagePagerActivity only when Utils.isInternetConnected reports a mobile or Wi-Fi
     * connection; otherwise it shows a short toast and stays on this screen.
     */
    View.OnClickListener onclickllHelp = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (Utils.isInternetConnected(SettingsActivity.this)) {
                Intent mIntent = new Intent(SettingsActivity.this, ImagePagerActivity.class);
                startActivity(mIntent);
            } else {
                Toast.makeText(getApplicationContext(), "Please Connect to Internet...", Toast.LENGTH_SHORT).show();
            }

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // The flag is cleared before super.onBackPressed finishes the activity.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Cleared here as well, so the flag is also dropped when the activity is destroyed without
        // going through back.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
