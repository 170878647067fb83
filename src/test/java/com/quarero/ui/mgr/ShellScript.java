/*
 * Gives each instance its own station, under a host name no other instance shares, with super user
 * ann added to its user service. run feeds typed shell lines to the Workbench shell and keeps what
 * it printed, and get reads components back by slot path.
 */
package com.quarero.ui.mgr;

import com.tridium.workbench.shell.BNiagaraWbShell;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.concurrent.atomic.AtomicInteger;
import javax.baja.naming.BOrd;
import javax.baja.security.BPassword;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;

/** Runs shell commands, as a person types them, on a new station with ann (super user) logged in. */
public final class ShellScript {
  private static final AtomicInteger count = new AtomicInteger();
  /**
   * The shared counter yields shell1, shell2 and so on, so tests never reach one another's
   * station.
   */
  public final String host = "shell" + count.incrementAndGet();
  public final BComponentSpace space = BComponentSpace.station(host);
  public final BComponent root = space.getRootComponent();
  public String output = "";

  public ShellScript() {
    BUser ann = new BUser();
    ann.setPassword(BPassword.make("pw1"));
    ann.setSuperUser(true);
    ((BUserService) space.getService(BUserService.TYPE)).add("ann", ann);
  }

  public ShellScript run(String... lines) {
    BNiagaraWbShell.pace = 0;
    // Each run first selects this station and logs in as ann with the constructor's password, so
    // the caller's lines act as her.
    StringBuilder b = new StringBuilder("station " + host + "\nlogin ann pw1\n");
    for (String l : lines) b.append(l).append('\n');
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    new BNiagaraWbShell(new StringReader(b.toString()), new PrintStream(out, true)).run();
    // Replaced, not appended: after a second run only its text remains.
    output = out.toString();
    return this;
  }

  /**
   * For example get("/Console") resolves station:|slot:/Console against this station's root.
   */
  public BObject get(String path) { return BOrd.make("station:|slot:" + path).get(root); }
}
