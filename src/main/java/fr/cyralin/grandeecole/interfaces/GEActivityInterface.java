/*
 * Declares the calls a host must implement so that other code can switch screens, toggle the
 * footer and loader, pop or restart, reload the photo and sign out without depending on the host's
 * concrete class.
 */
package fr.cyralin.grandeecole.interfaces;

/**
 * Every method returns void, so callers see an outcome only through the implementer's side
 * effects.
 */
public interface GEActivityInterface {

    void showFooter(boolean isEnable);

    void showLoader(boolean isEnabled);

    void restart();

    void popFragment();

    void showTermsConditionsFragment(boolean mustValidate);

    void showHomeFragment(boolean isFirstLoad);

    void showProfileFragment(boolean showBackButton);

    void showProfileSecurityFragment();

    void showProfilePhoneFragment();

    void showProfileDetailsFragment();

    void showProfileContactFragment(boolean secondContact);

    void showProfileAddressFragment();

    void showProfileSchoolingFragment();

    void showLoginFragment();

    void showRenewIsicCardFragment();

    void showDiscountsFragment();

    void showMyDocumentsFragment();

    void showMyServicesFragment();

    void showEssecCardFragment();

    void showForgotPasswordFragment();

    void reloadPhoto();

    void disconnect();
}
