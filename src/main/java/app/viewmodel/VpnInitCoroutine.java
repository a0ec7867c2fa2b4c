/*
 * A coroutine body, run without suspending, that connects a MainViewModel to the VPN status
 * singleton and prepares both VPN profiles. It stores the session and subscribes the view model to
 * state and traffic updates. It then reads the private file ccert.txt, or the bundled asset one if
 * that file cannot be opened, passes the bytes through CryptsUtils.decryptData and keeps the text
 * in viewModel.statusText. That text is parsed as an OpenVPN config into ProfileStore. IKEv2
 * credentials and a certificate are then read from preferences into CredentialsConfig and a
 * KeyStore. Most failures are printed and skipped so later steps still run.
 */
package app.viewmodel;

import android.util.Log;

import com.crypts.CryptsUtils;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import app.vpn.VpnStatusManager;
import app.vpn.openvpn.OpenVpnProfile;
import app.vpn.openvpn.util.OpenVpnConfigParser;
import app.vpn.profile.CertParser;
import app.vpn.status.VpnControl;
import app.util.strings.StringUtils;
import utils.storage.AppContextHolder;
import utils.storage.PrefsStore;
import vpn.ikev2.bridge.CredentialsConfig;
import vpn.ikev2.security.CertificateManager;
import vpn.openvpn.bridge.ProfileStore;

@DebugMetadata(c = "com.free.fastvpnpro.vm.MainViewModel$initVpnCore$1", f = "MainViewModel.kt", l = {}, m = "invokeSuspend")
public final class VpnInitCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public CoroutineScope scope;

    public final VpnControl vpnSession;
    public final MainViewModel viewModel;

    @Override
    public final Object invoke(CoroutineScope value, Continuation<? super Unit> completion) {
        VpnInitCoroutine vpnInitCoroutine = new VpnInitCoroutine(viewModel, vpnSession, completion);
        vpnInitCoroutine.scope = (CoroutineScope) value;
        Unit unit = Unit.INSTANCE;
        // Runs the body synchronously and returns Unit, whatever the body returned.
        vpnInitCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object o) {
        try {
            ResultKt.throwOnFailure(o);
            MainViewModel mainViewModel = this.viewModel;
            // The session is stored first, so it is already in place when the view model starts
            // receiving callbacks.
            mainViewModel.vpnSession = this.vpnSession;
            VpnStatusManager statusManager = VpnStatusManager.InstanceHolder.instance;
            statusManager.stateListeners.add(mainViewModel);
            // Pushing the current state and traffic right after each registration gives the view
            // model values without waiting for the next change.
            mainViewModel.onStateChanged(statusManager.state);
            statusManager.trafficListeners.add(mainViewModel);
            mainViewModel.onTraffic(statusManager.rxBytes, statusManager.txBytes, statusManager.rxRate, statusManager.txRate);
            try {
                FileInputStream certIs;
                try {
                    certIs = AppContextHolder.getContext().openFileInput("ccert.txt");
                } catch (FileNotFoundException ex) {
                    ex.printStackTrace();
                    // A missing file sends control to the bundled-asset branch below.
                    certIs = null;
                }
                try {
                    if (certIs != null) {
                        // Copies in 1 MiB chunks until read returns 0 or less; read returns -1 at
                        // the end of the stream.
                        byte[] buffer = new byte[1048576];
                        ByteArrayOutputStream output = new ByteArrayOutputStream();
                        while (true) {
                            int read = certIs.read(buffer);
                            if (read <= 0) {
                                break;
                            }
                            output.write(buffer, 0, read);
                            output.flush();
                        }
                        byte[] cryptData = output.toByteArray();
                        output.close();
                        byte[] cert = CryptsUtils.decryptData(cryptData);
                        // This branch stores the decoded text unchanged, while the asset branch
                        // first passes it through CertParser.parseCer.
                        this.viewModel.statusText = new String(cert, StandardCharsets.UTF_8);
                    } else {
                        if (AppContextHolder.debugEnabled) {
                            Log.i(AppContextHolder.getContext().getPackageName(), "NOW_CHECK2: cert error, use local cert");
                        }
                        InputStream localStoreCert = AppContextHolder.getContext().getAssets().open("one");
                        try {
                            byte[] buffer = new byte[1048576];
                            ByteArrayOutputStream output = new ByteArrayOutputStream();
                            while (true) {
                                int read = localStoreCert.read(buffer);
                                if (read <= 0) {
                                    break;
                                }
                                output.write(buffer, 0, read);
                                output.flush();
                            }
                            byte[] cryptData = output.toByteArray();
                            output.close();
                            byte[] cert = CryptsUtils.decryptData(cryptData);
                            String certStr = new String(cert, StandardCharsets.UTF_8);
                            this.viewModel.statusText = CertParser.parseCer(certStr);
                        } catch (Throwable ex) {
                            // Closes the asset stream with the failure attached, then lets the
                            // failure propagate to the outer handlers.
                            CloseableKt.closeFinally(localStoreCert, ex);
                            throw ex;
                        }
                        CloseableKt.closeFinally(localStoreCert, null);
                    }
                } catch (Throwable ex) {
                    CloseableKt.closeFinally(certIs, ex);
                    throw ex;
                }
                CloseableKt.closeFinally(certIs, null);
            } catch (Exception ex) {
                // Any Exception from opening, reading or decoding is printed and swallowed, and
                // statusText keeps its earlier value, possibly null. Errors that are not
                // Exceptions reach the outermost handler instead.
                ex.printStackTrace();
            }
            String certMsg = StringUtils.newBuilderWith("NOW_CHECK2: cert loaded: ").append(this.viewModel.statusText != null).toString();
            if (AppContextHolder.debugEnabled) {
                StringUtils.logInfo(certMsg);
            }
            String statusText = this.viewModel.statusText;
            ProfileStore profileStore = ProfileStore.ProfileHolder.instance;
            // If neither source set statusText, an empty config is parsed, so the IKEv2 set-up
            // below still runs.
            InputStreamReader reader = new InputStreamReader(new ByteArrayInputStream(statusText == null ? new byte[0] : statusText.getBytes()));
            OpenVpnConfigParser parser = new OpenVpnConfigParser();
            try {
                // Both outcomes assign profileStore.profile. On an I/O or parse error it becomes
                // an empty OpenVpnProfile named Profile.
                parser.parseConfig(reader);
                reader.close();
                profileStore.profile = parser.convertProfile();
            } catch (IOException | OpenVpnConfigParser.ConfigParseError ex) {
                ex.printStackTrace();
                profileStore.profile = new OpenVpnProfile("Profile");
            }
            // Missing credential preferences become empty strings rather than null.
            CredentialsConfig.username = PrefsStore.getInstance().prefs.getString("USER_NAME", "");
            CredentialsConfig.password = PrefsStore.getInstance().prefs.getString("PASSWORD", "");
            CredentialsConfig.remoteId = PrefsStore.getInstance().prefs.getString("REMOTE_ID", "");
            byte[] ikeKeyInput = PrefsStore.getInstance().prefs.getString("IKEV_KEY", "").getBytes();
            X509Certificate certificate;
            try (ByteArrayInputStream keyStream = new ByteArrayInputStream(ikeKeyInput)) {
                // If the IKEV_KEY text does not parse as an X.509 certificate, certificate stays
                // null and the key-store step still runs.
                certificate = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(keyStream);
            } catch (CertificateException | IOException ex) {
                certificate = null;
                ex.printStackTrace();
            }
            try {
                // CertificateManager is reloaded only if getting, loading and updating the key
                // store all succeed. Any exception skips the remaining steps and is printed.
                KeyStore keyStore = KeyStore.getInstance("LocalCertificateStore");
                keyStore.load(null, null);
                keyStore.setCertificateEntry(null, certificate);
                CertificateManager.Holder.INSTANCE.reload();
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
            return Unit.INSTANCE;
        } catch (Throwable undeclared) {
            // Anything not caught above, including Errors from the read step, is rethrown through
            // rethrowUndeclared without being wrapped.
            throw rethrowUndeclared(undeclared);
        }
    }

    public VpnInitCoroutine(MainViewModel mainViewModel, VpnControl vpnSession, Continuation completion) {
        // 2 is the arity of the Function2 this lambda implements.
        super(2, completion);
        this.viewModel = mainViewModel;
        this.vpnSession = vpnSession;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        VpnInitCoroutine vpnInitCoroutine = new VpnInitCoroutine(viewModel, vpnSession, completion);
        vpnInitCoroutine.scope = (CoroutineScope) value;
        return (Continuation<Unit>) (Continuation) vpnInitCoroutine;
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrowUndeclared(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable propagates unchanged.
        // The method never returns, and its RuntimeException return type only lets callers write
        // throw.
        throw (T) thrown;
    }
}
