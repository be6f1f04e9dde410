package org.linphone.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for org.linphone.core.Core of the Linphone SDK (a SIP/VoIP device library no package registry
 * serves). No network and no audio: an added account with matching credentials registers (Progress, then Ok),
 * one without them fails; an outgoing call from a registered account goes OutgoingInit, OutgoingProgress,
 * Connected, StreamsRunning, and terminate() gives End, then Released. Every state change reaches the
 * listeners on the main looper, and none once the Core is stopped.
 */
public final class Core {
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<CoreListenerStub> listeners = new CopyOnWriteArrayList<>();
    private final List<Account> accounts = new CopyOnWriteArrayList<>();
    private final List<AuthInfo> authInfos = new CopyOnWriteArrayList<>();
    private final List<Call> calls = new CopyOnWriteArrayList<>();
    private final AudioDevice earpiece = new AudioDevice(AudioDevice.Type.Earpiece);
    private final AudioDevice speaker = new AudioDevice(AudioDevice.Type.Speaker);
    private volatile boolean started;
    private volatile String echoCancellerFilterName;
    private volatile Account defaultAccount;
    private volatile AudioDevice outputAudioDevice = earpiece;

    Core(Context context) {
        this.context = context;
    }

    public void addListener(CoreListenerStub listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(CoreListenerStub listener) {
        listeners.remove(listener);
    }

    /** Starts the Core; accounts added before the start register now. */
    public int start() {
        if (started) return 0;
        started = true;
        for (Account account : accounts) {
            register(account);
        }
        return 0;
    }

    /** Stops the Core: calls are dropped, accounts go back to None, and no further events are delivered. */
    public void stop() {
        started = false;
        for (Call call : calls) {
            call.ending = true;
            call.setState(Call.State.Released);
        }
        calls.clear();
        for (Account account : accounts) {
            account.state = RegistrationState.None;
        }
    }

    public String getEchoCancellerFilterName() {
        return echoCancellerFilterName;
    }

    public void setEchoCancellerFilterName(String name) {
        echoCancellerFilterName = name;
    }

    // ---- credentials and accounts

    public AuthInfo[] getAuthInfoList() {
        return authInfos.toArray(new AuthInfo[0]);
    }

    public void addAuthInfo(AuthInfo info) {
        if (info != null) authInfos.add(info);
    }

    public void removeAuthInfo(AuthInfo info) {
        authInfos.remove(info);
    }

    public AccountParams createAccountParams() {
        return new AccountParams();
    }

    public Account createAccount(AccountParams params) {
        return params == null ? null : new Account(params);
    }

    public Account[] getAccountList() {
        return accounts.toArray(new Account[0]);
    }

    public int addAccount(Account account) {
        if (account == null || accounts.contains(account)) return -1;
        accounts.add(account);
        if (started) register(account);
        return 0;
    }

    /** The account is dropped; events still queued for it are not delivered. */
    public void removeAccount(Account account) {
        accounts.remove(account);
        if (defaultAccount == account) defaultAccount = null;
    }

    public Account getDefaultAccount() {
        return defaultAccount;
    }

    public void setDefaultAccount(Account account) {
        defaultAccount = account;
    }

    private void register(Account account) {
        AccountParams params = account.params;
        if (!params.getRegisterEnabled()) return;
        final boolean accepted = params.getServerAddress() != null && findCredentials(params.getIdentityAddress()) != null;
        mainHandler.post(() -> {
            if (!isLive(account)) return;
            setRegistrationState(account, RegistrationState.Progress, "Registration in progress");
            mainHandler.post(() -> {
                if (!isLive(account)) return;
                if (accepted) {
                    setRegistrationState(account, RegistrationState.Ok, "Registration successful");
                } else {
                    setRegistrationState(account, RegistrationState.Failed, "Unauthorized");
                }
            });
        });
    }

    /** Credentials match when the user name is the identity's and the domain, if given, is its host. */
    private AuthInfo findCredentials(Address identity) {
        if (identity == null || identity.username == null) return null;
        for (AuthInfo info : authInfos) {
            boolean user = identity.username.equals(info.username);
            boolean domain = info.domain == null || info.domain.isEmpty() || info.domain.equals(identity.domain);
            boolean secret = (info.password != null && !info.password.isEmpty())
                    || (info.ha1 != null && !info.ha1.isEmpty());
            if (user && domain && secret) return info;
        }
        return null;
    }

    private boolean isLive(Account account) {
        return started && accounts.contains(account);
    }

    private void setRegistrationState(Account account, RegistrationState state, String message) {
        account.state = state;
        for (CoreListenerStub listener : listeners) {
            listener.onRegistrationStateChanged(this, account.proxyConfig, state, message);
        }
    }

    // ---- calls

    public CallParams createCallParams(Call call) {
        return new CallParams();
    }

    /**
     * Starts an outgoing call. From a registered default account it is answered at once; without one the
     * proxy refuses it (403).
     */
    public Call inviteAddressWithParams(Address address, CallParams params) {
        if (!started || address == null) return null;
        Call call = new Call(this, address, params);
        calls.add(call);
        Account account = defaultAccount;
        boolean registered = account != null && account.state == RegistrationState.Ok;
        postCallState(call, Call.State.OutgoingInit, "Starting outgoing call");
        postCallState(call, Call.State.OutgoingProgress, "Outgoing call in progress");
        if (registered) {
            postCallState(call, Call.State.Connected, "Connected");
            postCallState(call, Call.State.StreamsRunning, "Streams running");
        } else {
            mainHandler.post(() -> call.fail(new ErrorInfo(403, "Forbidden", Reason.Forbidden)));
        }
        return call;
    }

    void postCallState(Call call, Call.State state, String message) {
        mainHandler.post(() -> {
            if (!started || !calls.contains(call)) return;
            boolean closing = state == Call.State.End || state == Call.State.Error || state == Call.State.Released;
            if (call.ending && !closing) return;
            call.setState(state);
            if (state == Call.State.Released) calls.remove(call);
            for (CoreListenerStub listener : listeners) {
                listener.onCallStateChanged(this, call, state, message);
            }
        });
    }

    // ---- audio routing (no audio is played)

    public AudioDevice[] getAudioDevices() {
        return new AudioDevice[] {earpiece, speaker};
    }

    public AudioDevice getOutputAudioDevice() {
        return outputAudioDevice;
    }

    public void setOutputAudioDevice(AudioDevice device) {
        if (device != null) outputAudioDevice = device;
    }
}
