/*
 * Shows and edits notification settings for one server: SMS, email and push switches, a phone
 * field, a confirmation code field and a group of alert switches. Every server call runs as a
 * Cursor loader keyed by a resource id, and onLoadFinished dispatches on that id. Loading the SMS
 * config fills the number suggestions and the switch state. Adding a phone reveals the code field,
 * and a confirmed code reloads the config, which then sends the confirmed number back through an
 * update. Push only writes a shared preference. The alert group's container is shown while any of
 * the three switches is on.
 */
package ru.renrevio.android.fragment.settings;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.ixbetro.android.inject.AutoInjectFragment;
import com.ixbetro.android.inject.InjectLayout;
import com.ixbetro.android.inject.InjectView;

import java.util.ArrayList;
import java.util.List;

import ru.renrevio.android.R;
import ru.renrevio.android.activity.AutoInjectActivity;
import ru.renrevio.android.loader.ApiLoader;
import ru.renrevio.android.loader.EmailConfigUpdateLoader;
import ru.renrevio.android.loader.SmsAddPhoneLoader;
import ru.renrevio.android.loader.SmsConfigLoader;
import ru.renrevio.android.loader.SmsConfigUpdateLoader;
import ru.renrevio.android.loader.SmsConfirmPhoneLoader;
import ru.renrevio.android.sqlite.Response;
import ru.renrevio.android.sqlite.SmsConfig;
import ru.renrevio.android.view.NtfInput;
import ru.renrevio.android.view.NtfSwitcher;
import ru.renrevio.android.view.NtfSwitcherGroup;

@InjectLayout(R.layout.fmt_ntf_settings)
public class NtfSettingsFragment extends AutoInjectFragment implements
        LoaderManager.LoaderCallbacks<Cursor>, NtfSwitcher.OnCheckedChangeListener,
        NtfInput.OnButtonClickListener, View.OnClickListener {

    @InjectView(R.id.sms_ntf_switcher)
    private NtfSwitcher mSmsSwitcher;

    @InjectView(R.id.email_ntf_switcher)
    private NtfSwitcher mEmailSwitcher;

    @InjectView(R.id.push_ntf_switcher)
    private NtfSwitcher mPushSwitcher;

    @InjectView(R.id.alert_switcher_group)
    private NtfSwitcherGroup mAlertSwitcherGroup;

    @InjectView(R.id.phone_input)
    private NtfInput mPhoneInput;

    @InjectView(R.id.code_input)
    private NtfInput mCodeInput;

    @InjectView(R.id.btn_save)
    private Button mSaveButton;

    /**
     * Read from the "server_id" argument; passed to the config, update and confirm loaders but not
     * to the add-phone loader.
     */
    private long mServerId;

    private ArrayAdapter<String> mNumbersAdapter;

    /**
     * Available phones from the last config load; onButtonClick looks the typed number up here as
     * an exact string after giving it a leading "+".
     */
    private final List<String> mSmsPhoneNumbers = new ArrayList<String>();

    private SharedPreferences mPrefs;

    /**
     * Phone from the config; it becomes the phone field's text whenever the SMS switch turns on,
     * and is replaced by a newly confirmed number.
     */
    private String mActivePhoneNumber;

    /**
     * Phone field text captured when the add-phone response arrives; while non-empty, the next
     * config load sends it as the active phone and then resets it to "".
     */
    private String mConfirmPhoneNumber;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        // Defaults to on when the preference is absent; set before onResume attaches listeners, so
        // restoring it writes nothing back.
        mPushSwitcher.setChecked(mPrefs.getBoolean("accept_push", true));

        mServerId = getArguments().getLong("server_id");
        mNumbersAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        mPhoneInput.setAutoCompleteAdapter(mNumbersAdapter);

        // initLoader reuses an existing loader and its last result when the fragment is recreated,
        // instead of fetching again.
        getLoaderManager().initLoader(R.id.sms_config_loader, null, this);

        // Only the push switch has been restored at this point, so the container shows only if
        // push is on.
        invalidateAlertSwitcherGroup();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Listeners live only between onResume and onPause, so no switch or button callbacks
        // arrive while the fragment is paused.
        mSmsSwitcher.setOnCheckedChangeListener(this);
        mEmailSwitcher.setOnCheckedChangeListener(this);
        mPushSwitcher.setOnCheckedChangeListener(this);
        mPhoneInput.setOnButtonClickListener(this);
        mCodeInput.setOnButtonClickListener(this);
        mSaveButton.setOnClickListener(this);

        mPhoneInput.setPlusCharEnabled(true);
    }

    @Override
    public void onPause() {
        mSmsSwitcher.setOnCheckedChangeListener(null);
        mEmailSwitcher.setOnCheckedChangeListener(null);
        mPushSwitcher.setOnCheckedChangeListener(null);
        mPhoneInput.setOnButtonClickListener(null);
        mCodeInput.setOnButtonClickListener(null);
        mSaveButton.setOnClickListener(null);

        mPhoneInput.setPlusCharEnabled(false);

        super.onPause();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Any id not matched below returns null.
        ApiLoader loader = null;

        if (id == R.id.sms_config_loader) {
            // Запрос данных настроек модуля смс-уведомлений по id сервера
            loader = new SmsConfigLoader(getActivity().getApplicationContext(), mServerId);
        } else if (id == R.id.sms_config_update_loader) {
            // Запрос на обновление настроек модуля смс-уведомлений
            loader = new SmsConfigUpdateLoader(getActivity().getApplicationContext(), mServerId, args);
        } else if (id == R.id.sms_add_phone_loader) {
            // Запрос на добавление (подключение) телефонного номера
            mCodeInput.setVisibility(View.GONE);
            // The code field is hidden when each add request starts and comes back only on an "ok"
            // response, so a stale code field is not shown for a new number.
            loader = new SmsAddPhoneLoader(getActivity().getApplicationContext(), args.getString("phone"));
        } else if (id == R.id.sms_confirm_phone_loader) {
            // Запрос на подтверждения телефонного номера
            mCodeInput.setButtonEnabled(false);
            // The confirm button stays disabled until onLoadFinished enables it again, whatever
            // the outcome, which blocks a second confirmation while one is pending.
            loader = new SmsConfirmPhoneLoader(getActivity().getApplicationContext(),
                    mServerId, args.getString("phone"), args.getString("code"));
        } else if (id == R.id.email_config_update_loader) {
            // Запрос на обновление настроек модуля email-уведомлений
            loader = new EmailConfigUpdateLoader(getActivity().getApplicationContext(), mServerId, args);
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The email update loader has no branch, so its result only leads to the alert container
        // refresh at the end.
        int id = loader.getId();

        if (id == R.id.sms_config_loader) {
            onSmsConfigLoaded(data);
        } else if (id == R.id.sms_add_phone_loader) {
            // The number is read from the field when the response arrives, not when the request
            // was sent, and it is stored even when adding failed.
            mConfirmPhoneNumber = mPhoneInput.getText();
            // Success means the first row's response type is "ok"; an empty cursor counts as a
            // failure.
            if (data.moveToFirst() && "ok".equals(Response.getType(data))) {
                // При успешном добавлении телефонного номера показываем
                // поле для ввода кода подтверждения
                mCodeInput.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.sms_confirm_phone_loader) {
            // Проверяем результат подтверждения телефонного номера
            mCodeInput.setButtonEnabled(true);
            // On success the reload goes through onSmsConfigLoaded, which sees mConfirmPhoneNumber
            // set and sends the update.
            if (data.moveToFirst() && "ok".equals(Response.getType(data))) {
                // Телефон подтвержден
                // Перезапрашиваем данные для обновления списка доступных телефонных номеров
                getLoaderManager().restartLoader(R.id.sms_config_loader, null, this);
            }
        } else if (id == R.id.sms_config_update_loader) {
            // The toast shows only on "ok"; a failed save gives no message.
            if (data.moveToFirst() && "ok".equals(Response.getType(data))) {
                // Настройки модуля смс-уведомлений обновлены
                ((AutoInjectActivity) getActivity()).showToast(getString(R.string.settings_has_been_saved));
            }
        }

        // Runs for every loader result, including the ignored email update.
        invalidateAlertSwitcherGroup();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onButtonClick(int inputId, String inputText) {
        if (inputId == mPhoneInput.getId()) {
            String number = inputText;
            // For example "79010000000" becomes "+79010000000"; this form is used only for the
            // list lookup.
            if (!number.startsWith("+")) {
                // Добавление префикса "+" к номеру телефона
                number = "+" + number;
            }

            // Пакуем в bundle данные живого телефона (+ в начале убран)
            final Bundle args = new Bundle();
            // The request uses the field's text with every "+" removed rather than inputText.
            args.putString("phone", getCanonicalPhone());

            if (!mSmsPhoneNumbers.contains(number)) {
                // Введённый телефон отсутствует в списке доступных
                // выполняем подключение введённого телефонного номера
                getLoaderManager().restartLoader(R.id.sms_add_phone_loader, args, this);
            } else {
                // Введённый телефон указан в списке доступных
                // выполняем обновление настроек только для выбранного (живого)
                updateConfig(
                        R.id.sms_config_update_loader,
                        getCanonicalPhone(), mSmsSwitcher.isChecked());
            }
        } else if (inputId == mCodeInput.getId()) {
            final Bundle args = new Bundle();
            // Same stripping as getCanonicalPhone, repeated inline.
            args.putString("phone", mPhoneInput.getText().replaceAll("\\+", ""));
            args.putString("code", inputText);
            getLoaderManager().restartLoader(R.id.sms_confirm_phone_loader, args, this);
        }
    }

    @Override
    public void onCheckedChanged(NtfSwitcher switcher, boolean isChecked) {
        // The default branch handles the SMS switch and any other id.
        switch (switcher.getId()) {
            case R.id.email_ntf_switcher: {
                onEmailSwitcherCheckedChanged(isChecked);
                break;
            }

            case R.id.push_ntf_switcher: {
                onPushSwitcherCheckedChanged(isChecked);
                break;
            }

            default: {
                onSmsSwitcherCheckedChanged(isChecked);
                break;
            }
        }
        invalidateAlertSwitcherGroup();
    }

    @Override
    public void onClick(View v) {
        if (v == mSaveButton) {
            updateConfig(R.id.sms_config_update_loader, getCanonicalPhone(), mSmsSwitcher.isChecked());
        }
    }

    private void onSmsConfigLoaded(Cursor data) {
        // Both lists are cleared even when the cursor is empty, which leaves no suggestions.
        mNumbersAdapter.clear();
        mSmsPhoneNumbers.clear();

        // Both inputs start hidden; the phone field comes back only through
        // onSmsSwitcherCheckedChanged, and only when the cursor has a row.
        mPhoneInput.setVisibility(View.GONE);
        mCodeInput.setVisibility(View.GONE);
        if (data.moveToFirst()) {
            mActivePhoneNumber = SmsConfig.getActivePhone(data);

            mAlertSwitcherGroup.bindCursor(data);

            mSmsPhoneNumbers.addAll(SmsConfig.getAvailablePhones(data));
            mNumbersAdapter.addAll(mSmsPhoneNumbers);

            if (!TextUtils.isEmpty(mConfirmPhoneNumber) && !TextUtils.equals(mConfirmPhoneNumber, mActivePhoneNumber)) {
                // Телефон подтвержден, текущий телефон отличный от подтверждённого
                // выполняем его обновление на сервере
                mActivePhoneNumber = mConfirmPhoneNumber;

                // getCanonicalPhone reads the phone field text, not mActivePhoneNumber, so the
                // field's current text is what gets sent.
                updateConfig(R.id.sms_config_update_loader, getCanonicalPhone(), mSmsSwitcher.isChecked());

                // Cleared so a later reload does not send the update again.
                mConfirmPhoneNumber = "";

                // Shows the phone field filled with the confirmed number without changing the
                // switch itself.
                onSmsSwitcherCheckedChanged(true);
            } else {
                // The listener may already fire on this change, so the explicit call makes sure
                // the inputs match the switch in either case.
                mSmsSwitcher.setChecked(SmsConfig.isOn(data));
                onSmsSwitcherCheckedChanged(mSmsSwitcher.isChecked());
            }
        }
    }

    private void onSmsSwitcherCheckedChanged(boolean isChecked) {
        if (isChecked) {
            mPhoneInput.setText(mActivePhoneNumber);

            mPhoneInput.setVisibility(View.VISIBLE);
        } else {
            mPhoneInput.setVisibility(View.GONE);
            mCodeInput.setVisibility(View.GONE);
        }
    }

    private void onEmailSwitcherCheckedChanged(boolean isChecked) {
        final Bundle args = new Bundle();
        // The server expects the status as the string "1" or "0".
        args.putString("status", isChecked ? "1" : "0");
        getLoaderManager().restartLoader(R.id.email_config_update_loader, args, this);
    }

    private void onPushSwitcherCheckedChanged(boolean isChecked) {
        // commit writes synchronously and returns only after the preference is stored.
        mPrefs.edit().putBoolean("accept_push", isChecked).commit();
    }

    private void invalidateAlertSwitcherGroup() {
        ViewGroup view = (ViewGroup) mAlertSwitcherGroup.getParent();
        view.setVisibility(mSmsSwitcher.isChecked() || mEmailSwitcher.isChecked() || mPushSwitcher.isChecked() ? View.VISIBLE : View.GONE);
    }

    private void updateConfig(int loaderId, String phone, boolean isChecked) {
        Bundle args = new Bundle();
        args.putString("status", isChecked ? "1" : "0");
        args.putString("phone", phone);
        // Added after status and phone, so any alert key with the same name replaces those values.
        args.putAll(mAlertSwitcherGroup.getKeyValueBundle());

        getLoaderManager().restartLoader(loaderId, args, this);
    }

    private String getCanonicalPhone() {
        // Removes every "+", not just a leading one: "+7+901" becomes "7901".
        return mPhoneInput.getText().replaceAll("\\+", "");
    }
}
