/*
 * Shows the user's student card in a swipeable pager, with a valid or expired banner and a clock
 * that ticks every second. On create it applies the chosen language, wires the footer and back
 * button, then runs three chained web calls. getListeCarte keeps the profile's first card,
 * authenticate gets a session id, and getCardByNumber fetches the card details using that id and
 * the card number. Each call starts the next only on success and leaves its result in a field that
 * the next step reads; most failures show a "try again later" toast. reloadDatas then reformats
 * the dates, decides validity, fills the pager and starts the clock.
 */
package fr.cyralin.grandeecole.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.adapters.GECardPagerAdapter;
import fr.cyralin.grandeecole.customs.GEVerticalTextView;
import fr.cyralin.grandeecole.helpers.GEProfileHelper;
import fr.cyralin.grandeecole.models.GEProfile;
import fr.cyralin.grandeecole.models.retrofit.GECarteResult;
import fr.cyralin.grandeecole.models.retrofit.ncdb.GEAuthenticateResult;
import fr.cyralin.grandeecole.models.retrofit.ncdb.GEIsicCardResult;
import fr.cyralin.grandeecole.utils.GEDataUtils;
import fr.cyralin.grandeecole.views.GEFooterIsicCardVerticalView;
import fr.cyralin.grandeecole.webservices.GENCDBWebServicesController;
import fr.cyralin.grandeecole.webservices.GEWebServicesController;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import me.relex.circleindicator.CircleIndicator;

public class GECardActivity extends Activity {

    private ViewPager viewPager;
    private GEVerticalTextView textValid;
    private View ValidImageView;
    private GEVerticalTextView timestamp;
    private ConstraintLayout linearBandeau;
    private ImageView backButton;
    /**
     * Clock timer started at the end of reloadDatas; onDestroy cancels it if it exists.
     */
    private CountDownTimer newtimer;
    /**
     * Set by authenticate just before getCardByNumber reads its session id.
     */
    private GEAuthenticateResult authenticateResult;
    private GEIsicCardResult isicCardResult;
    /**
     * First card from getListeCarte; getCardByNumber and reloadDatas read its card number.
     */
    private GECarteResult carteResult;
    private GEProfile profile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView so the layout's strings use the chosen language.
        initLanguage();

        setContentView(R.layout.activity_card);

        profile = GEProfileHelper.getProfile();
        viewPager = findViewById(R.id.viewpager);
        textValid = findViewById(R.id.textValid);
        timestamp = findViewById(R.id.timestamp);
        ValidImageView = findViewById(R.id.ValidImageView);
        linearBandeau = findViewById(R.id.linearBandeau);

        GEFooterIsicCardVerticalView footerIsicCardVerticalView = findViewById(R.id.footerIsicCardVerticalView);
        footerIsicCardVerticalView.selectIsicCard();
        footerIsicCardVerticalView.setOnFooterIsicCardViewListener(new GEFooterIsicCardVerticalView.OnFooterIsicCardViewListener() {
            @Override
            public void selectHome(GEFooterIsicCardVerticalView view) {
                // The launching intent goes back as the result, with action "home", so the caller
                // learns which tab was picked.
                Intent data = getIntent();
                data.putExtra("action", "home");
                setResult(Activity.RESULT_OK, data);
                finish();
            }

            // Left empty because this tab was marked as already selected in the lines above.
            @Override
            public void selectIsicCard(GEFooterIsicCardVerticalView view) {

            }

            @Override
            public void selectRenewIsicCard(GEFooterIsicCardVerticalView view) {
                Intent data = getIntent();
                data.putExtra("action", "renew");
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });

        backButton = findViewById(R.id.backButtonImage);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Starts the chain getListeCarte, then authenticate, then getCardByNumber, then
        // reloadDatas.
        getListeCarte();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs again on every resume, so the stored language is read afresh each time the screen
        // returns.
        initLanguage();
    }

    /**
     * A stored value equal to the R.string.fr text becomes "FR", one equal to R.string.en becomes
     * "EN", and anything else, including null, falls back to the system language. The code is
     * lowercased, so "FR" becomes "fr", then set as the default locale and pushed into the base
     * context's resources.
     */
    private void initLanguage() {
        /// set language
        String language = GEDataUtils.getSelectedLanguage(this);
        // A null choice becomes "" so that contentEquals below cannot throw; it then takes the
        // system-language branch.
        String code = (language != null) ? language : "";

        if (code.contentEquals(getString(R.string.fr))) {
            code = "FR";
        } else if (code.contentEquals(getString(R.string.en))) {
            code = "EN";
        } else {
            code = Resources.getSystem().getConfiguration().locale.getLanguage();
        }

        Locale locale = new Locale(code.toLowerCase(Locale.getDefault()));
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getBaseContext().getResources().updateConfiguration(
                configuration, getResources().getDisplayMetrics());
        //// end set language
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is null when reloadDatas never ran, for example when a web call failed.
        if (newtimer != null) {
            newtimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never just cancels: it always reports action "home" to the caller, the same as the
        // footer's home tab.
        Intent data = getIntent();
        data.putExtra("action", "home");
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    private void reloadDatas() {

        // Guards the card result, and a screen the user has already left, which gets no dialog
        // and no clock. carteResult is always set before the lookup that leads here.
        if (isicCardResult == null || isicCardResult.getResult() == null || isFinishing() || isDestroyed()) {
            return;
        }
        // sdf parses the service's year-first dates, and sdfShow formats them day-first with
        // slashes for display.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat sdfShow = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

        // Both dates default to now, so if validFrom is missing the validity shown is today's date
        // twice, because editDate stays true.
        Date ValidFrom = new Date();
        Date ValidTo = new Date();

        // Copies the number from the card list into the fetched card so the pager can show it.
        isicCardResult.getResult().setIdCard(carteResult.getNumeroIsic());

        String vF = isicCardResult.getResult().getValidFrom();
        String vT = isicCardResult.getResult().getValidTo();
        String birth = isicCardResult.getResult().getBirthDate();

        /* Start StateId */
        String stateId = isicCardResult.getResult().getStateId();
        boolean isValid = false;
        // Only states "2" and "3" are checked; any other state leaves the validity text as it is,
        // isValid false, and the expired banner and dialog follow.
        if (stateId != null && (stateId.equals("2") || stateId.equals("3"))) {

            String stickerValidTo = isicCardResult.getResult().getStickerValidTo();

            // Whether the validity shown is the card's own period
            boolean editDate = true;
            try {
                if (vF != null && vF.length() > 0 && !vF.equals("null")) {
                    ValidFrom = sdf.parse(vF);
                    // vT is parsed without checks; if it fails, the catch below sets editDate to
                    // false and no validity text is written.
                    ValidTo = sdf.parse(vT);
                    Date today = new Date();

                    // Both comparisons are strict, so the card counts as valid only while today
                    // falls strictly between its start and end.
                    if (ValidFrom.before(today) && ValidTo.after(today)) {
                        // Show ISIC card
                        isValid = true;
                    } else if (ValidTo.before(today) && stickerValidTo != null && stickerValidTo.length() > 0 && !stickerValidTo.equals("null")) {
                        // The card's own period has ended, but a later sticker date can extend it;
                        // the range shown then runs from the card's start to the sticker's end.
                        Date stickerValid = sdf.parse(stickerValidTo);
                        if (stickerValid.after(today)) {
                            // Show ISIC card with new validity date
                            editDate = false;

                        /* Edit Date */
                            isicCardResult.getResult().setValidity(sdfShow.format(ValidFrom) + " - " +
                                    sdfShow.format(stickerValid));
                            isValid = true;
                        }
                    }
                }
            } catch (Exception e) {
                // After any parse failure the validity text keeps whatever the service sent.
                editDate = false;
                e.printStackTrace();
            }

            // When no sticker applies, the card's own period is written even if it is expired or
            // not yet started.
            if (editDate) {
                try {
                    isicCardResult.getResult().setValidity(sdfShow.format(ValidFrom) + " - " +
                            sdfShow.format(ValidTo));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /* End StateId */

        try {
            // The birth date is reformatted in place; a value that cannot be parsed is only logged
            // and stays as it came.
            if (birth != null && birth.length() > 0 && !birth.equals("null")) {
                Date birthDate = sdf.parse(birth);
                isicCardResult.getResult().setBirthDate(sdfShow.format(birthDate));
            }
        } catch (ParseException e) {
            Log.d("GECardActivity", "Error reloadDatas : " + e.getMessage());
        }
        // The adapter is built after every edit above, so its pages show the reformatted values.
        GECardPagerAdapter adapter = new GECardPagerAdapter(this, isicCardResult.getResult());
        viewPager.setAdapter(adapter);
        CircleIndicator indicator = findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);

        // The text view is rotated 180 degrees in both branches, the same as the timestamp on each
        // tick.
        if (isValid) {
            textValid.setText("VALID");
            textValid.setRotation(180);
            linearBandeau.setBackgroundColor(getResources().getColor(android.R.color.black));
            ValidImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_valid));
            ValidImageView.setVisibility(View.VISIBLE);
        } else {
            //show dialog
            linearBandeau.setBackgroundColor(getResources().getColor(R.color.red));
            textValid.setText("EXPIRED");
            textValid.setRotation(180);

            ValidImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_invalid));
            ValidImageView.setVisibility(View.GONE);
            // The expired dialog's only button does nothing beyond the default dismiss.
            AlertDialog alertDialog = new AlertDialog.Builder(GECardActivity.this).create();

            alertDialog.setTitle(getResources().getString(R.string.cette_carte_est_expiree));
            alertDialog.setMessage(getResources().getString(R.string.rendez_vous_sur_isic_fr));

            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getResources().getString(android.R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

            alertDialog.show();
        }

        // 1,000,000,000 ms is about 11.6 days of one-second ticks. onFinish is empty, so the clock
        // stops after that.
        newtimer = new CountDownTimer(1000000000, 1000) {
            public void onTick(long millisUntilFinished) {
                Calendar cal = Calendar.getInstance();

                // Each part is padded to two digits, so 7:05:09 on the 3rd day of the 4th month
                // shows as "03-04-<year> 07:05:09".
                String day = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
                day = (day.length() == 1) ? "0" + day : day;
                // Calendar.MONTH counts from zero, so 1 is added to give the usual month number.
                String month = String.valueOf(cal.get(Calendar.MONTH) + 1);
                month = (month.length() == 1) ? "0" + month : month;
                String hours = String.valueOf(cal.get(Calendar.HOUR_OF_DAY));
                hours = (hours.length() == 1) ? "0" + hours : hours;
                String minutes = String.valueOf(cal.get(Calendar.MINUTE));
                minutes = (minutes.length() == 1) ? "0" + minutes : minutes;
                String secondes = String.valueOf(cal.get(Calendar.SECOND));
                secondes = (secondes.length() == 1) ? "0" + secondes : secondes;

                String dateTime = day + "-" + month + "-" + cal.get(Calendar.YEAR) + " " +
                        hours + ":" + minutes + ":" + secondes;

                timestamp.setText(dateTime);
                timestamp.setRotation(180);
            }

            public void onFinish() {

            }
        }.start();

    }

    /**
     * Fetches the profile's cards and keeps only the first one. authenticate runs only if that
     * card has a non-empty card number; an empty list, a null first entry or an error shows the
     * toast.
     */
    private void getListeCarte() {
        GEWebServicesController carteWebServicesController = new GEWebServicesController();
        carteWebServicesController.setOnWebServicesControllerGetListeCarteListener(new GEWebServicesController.OnWebServicesControllerGetListeCarteListener() {
            @Override
            public void success(GEWebServicesController controller, ArrayList<GECarteResult> carteResultList) {
                if (carteResultList != null && carteResultList.size() > 0) {
                    carteResult = carteResultList.get(0);
                    if (carteResult != null && carteResult.getNumeroIsic().length() > 0) {
                        authenticate();
                    } else {
                        // show error message
                        Toast.makeText(GECardActivity.this, getString(R.string.veuillez_reessayer_ulterieurement), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // show error message
                    Toast.makeText(GECardActivity.this, getString(R.string.veuillez_reessayer_ulterieurement), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void error(GEWebServicesController controller) {
                // show error message
                Toast.makeText(GECardActivity.this, getString(R.string.veuillez_reessayer_ulterieurement), Toast.LENGTH_LONG).show();
            }
        });

        // profile was read from GEProfileHelper in onCreate, before this call.
        carteWebServicesController.getListeCarte(profile.getId());
    }

    /**
     * Gets the session id that the card lookup needs. The call goes on only when the result flag
     * is true and the id is non-empty.
     */
    private void authenticate() {
        GENCDBWebServicesController webServicesController = new GENCDBWebServicesController();
        webServicesController.setOnNCDBWebServicesControllerAuthenticateListener(new GENCDBWebServicesController.OnNCDBWebServicesControllerAuthenticateListener() {
            @Override
            public void success(GENCDBWebServicesController controller, GEAuthenticateResult authenticateResultObject) {
                if (authenticateResultObject.isResult() && authenticateResultObject.getAccessControlSessionId().length() > 0) {
                    // proceed
                    authenticateResult = authenticateResultObject;
                    // The field is set on the line above this call because getCardByNumber reads
                    // it.
                    getCardByNumber();
                } else {
                    // show error message
                    Toast.makeText(GECardActivity.this, getString(R.string.veuillez_reessayer_ulterieurement), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void error(GENCDBWebServicesController controller) {
                // show error message
                Toast.makeText(GECardActivity.this, getString(R.string.veuillez_reessayer_ulterieurement), Toast.LENGTH_LONG).show();
            }
        });

        webServicesController.authenticate();
    }

    /**
     * Needs both carteResult and authenticateResult to be set, which the two earlier steps
     * guarantee before they call it.
     */
    private void getCardByNumber() {
        GENCDBWebServicesController webServicesController = new GENCDBWebServicesController();
        webServicesController.setOnNCDBWebServicesControllerGetCardByNumberListener(new GENCDBWebServicesController.OnNCDBWebServicesControllerGetCardByNumberListener() {
            @Override
            public void success(GENCDBWebServicesController controller, GEIsicCardResult isicCardResultObject) {
                if (isicCardResultObject != null && isicCardResultObject.getResult() != null) {
                    isicCardResult = isicCardResultObject;
                    reloadDatas();
                } else {
                    // An empty answer clears the field without a toast, so the pager and banner
                    // stay empty.
                    isicCardResult = null;
                }
            }

            @Override
            public void error(GENCDBWebServicesController controller) {
                // show error message
                Toast.makeText(GECardActivity.this, getString(R.string.veuillez_reessayer_ulterieurement), Toast.LENGTH_LONG).show();
            }
        });

        Log.d("TODO:", "TODO: carteResult.getNumeroIsic() : " + carteResult.getNumeroIsic());

        webServicesController.getCardByNumber(authenticateResult.getAccessControlSessionId(), carteResult.getNumeroIsic());
    }
}
