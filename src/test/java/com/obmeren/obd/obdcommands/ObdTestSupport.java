/*
 * Test helpers for the OBD command library. session() initialises AppContext and replaces any
 * earlier Session with one holding an Ecu for each id given. run() then executes a command against
 * canned adapter reply bytes and returns, as text, whatever the command wrote to the adapter.
 */
package com.obmeren.obd.obdcommands;

import android.content.Context;

import com.obmeren.obd.obdcommands.enums.ObdProtocol;
import com.obmeren.obd.obdcommands.session.Ecu;
import com.obmeren.obd.obdcommands.session.Session;
import com.obmeren.obd.obdcommands.utils.AppContext;
import com.obmeren.obd.obdcommands.v2.Command;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** Runs library commands against the bytes an ELM327 sends, as the app's service does. */
final class ObdTestSupport {
    private ObdTestSupport() {
    }

    /** A new session on the protocol with the ECUs that answer (headers on). */
    static Context session(ObdProtocol protocol, String... ecuIds) {
        Context context = RuntimeEnvironment.getApplication();
        AppContext.init(context);
        Ecu[] ecus = new Ecu[ecuIds.length];
        for (int i = 0; i < ecuIds.length; i++) {
            ecus[i] = new Ecu(ecuIds[i]);
        }
        // Session is shared static state, so clearing it first keeps the ECUs and protocol of an
        // earlier test out of this one.
        Session.clean();
        Session.init(context, "test", protocol, ecus);
        return context;
    }

    /** Runs the command on the adapter's reply and returns what it wrote to the adapter. */
    static String run(Command<?, ?> command, String reply) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        command.run(new ByteArrayInputStream(reply.getBytes()), out);
        return out.toString();
    }
}
