/*
 * Starts a Kerberos KDC as a child process on a free loopback port, with a realm TEST.LOCAL whose
 * config files and database live in a JUnit temp folder, and runs KerberosSession against it.
 * startKdc writes both config files, builds the database, adds alice and svc/localhost, starts
 * krb5kdc and waits until its TCP port answers. The static dir, port and kdc are shared by every
 * test, and stopKdc kills the KDC after them all.
 */
package com.bravirel.kerberos;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import javax.security.auth.login.LoginException;
import org.ietf.jgss.GSSException;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

// Runs Debian's krb5kdc on loopback with a realm made in a temp folder.
@Timeout(30)
class KerberosSessionTest {
    @TempDir
    static File dir;
    static Process kdc;
    static int port;

    @BeforeAll
    static void startKdc() throws Exception {
        // Port 0 lets the OS choose a free loopback port; the socket is closed again so that
        // krb5kdc can bind that number itself.
        ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        port = free.getLocalPort();
        free.close();
        write("kdc.conf", "[kdcdefaults]\n kdc_listen = 127.0.0.1:" + port + "\n kdc_tcp_listen = 127.0.0.1:" + port
                + "\n[realms]\n TEST.LOCAL = {\n  database_name = " + dir + "/principal\n  key_stash_file = " + dir
                + "/stash\n  acl_file = " + dir + "/kadm5.acl\n }\n");
        // udp_preference_limit = 1 sends any request longer than one byte over TCP, so clients use
        // the listener that the wait loop below probes.
        write("krb5.conf", "[libdefaults]\n default_realm = TEST.LOCAL\n dns_lookup_kdc = false\n udp_preference_limit = 1\n"
                + "[realms]\n TEST.LOCAL = {\n  kdc = 127.0.0.1:" + port + "\n }\n");
        // Creates the realm database with a stash file (-s) and the master password given inline
        // (-P); kadmin.local below needs it to exist.
        run("/usr/sbin/kdb5_util", "create", "-s", "-r", "TEST.LOCAL", "-P", "master");
        run("/usr/sbin/kadmin.local", "-r", "TEST.LOCAL", "-q", "addprinc -pw secret alice");
        run("/usr/sbin/kadmin.local", "-r", "TEST.LOCAL", "-q", "addprinc -randkey svc/localhost");
        // -n keeps krb5kdc in the foreground, so this Process is the KDC itself and destroy() in
        // stopKdc ends it.
        kdc = builder("/usr/sbin/krb5kdc", "-n", "-r", "TEST.LOCAL").start();
        // Attempts 0 to 100 each sleep 50 ms after a refused connect, so the KDC gets about 5 s
        // before the 102nd failure is rethrown.
        for (int i = 0; ; i++) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                break;
            } catch (Exception e) {
                if (i > 100) throw e;
                Thread.sleep(50);
            }
        }
        // setHost/setRealm cannot reach the JDK (their property names are masked): point it here
        System.setProperty("java.security.krb5.conf", new File(dir, "krb5.conf").getPath());
    }

    @AfterAll
    static void stopKdc() {
        if (kdc != null) kdc.destroy();
    }

    static void write(String name, String text) throws Exception {
        try (FileWriter w = new FileWriter(new File(dir, name))) {
            w.write(text);
        }
    }

    static ProcessBuilder builder(String... cmd) {
        // Each start truncates out.log, so it only holds the output of the last command, which is
        // the KDC once setup is done.
        ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(new File(dir, "out.log"));
        // These variables point the tools at the generated files rather than the system-wide
        // configuration.
        pb.environment().put("KRB5_CONFIG", dir + "/krb5.conf");
        pb.environment().put("KRB5_KDC_PROFILE", dir + "/kdc.conf");
        return pb;
    }

    static void run(String... cmd) throws Exception {
        assertEquals(0, builder(cmd).start().waitFor(), String.join(" ", cmd));
    }

    /**
     * Each call gives a fresh session; only the password differs between tests.
     */
    static KerberosSession session(String password) {
        KerberosSession session = new KerberosSession();
        session.setHost("127.0.0.1");
        session.setPort(port);
        session.setRealm("TEST.LOCAL");
        session.setUsername("alice");
        session.setPassword(password.toCharArray());
        session.setService("svc/localhost");
        return session;
    }

    // The sign-in to the KDC succeeds; the context then needs the mechanism
    // OID, which is masked (""), so it stops there with a GSSException.
    @Test
    void authenticateSignsInThenStopsAtTheMaskedOid() throws Exception {
        KerberosSession session = session("secret");
        GSSException e = assertThrows(GSSException.class, session::authenticate);
        assertEquals(GSSException.FAILURE, e.getMajor());
        // Although the KDC login succeeded, no subject is kept once authenticate throws, and with
        // no context getMic fails.
        assertNull(session.getSubject());
        assertFalse(session.isEstablished());
        assertThrows(Exception.class, () -> session.getMic(new byte[] { 1 }));
    }

    @Test
    void unknownUserAndWrongPasswordAreRefused() {
        assertThrows(LoginException.class, () -> session("wrong").authenticate());
        KerberosSession bob = session("secret");
        bob.setUsername("bob");
        // bob was never added to the database, so the error names the client as not found.
        LoginException e = assertThrows(LoginException.class, bob::authenticate);
        assertTrue(e.getMessage().contains("not found"), e.getMessage());
    }
}
