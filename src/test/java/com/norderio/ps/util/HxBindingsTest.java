/*
 * Plays the browser side of the secured bindings through a ShellScript. Each test runs PAGE, which
 * binds a label to a secured enum point, then its own lines; hx returns, in order, what each hx
 * command printed. The checks cover tooltips, hyperlinks, menus filtered by the user's
 * permissions, posted actions answered with a dialog script, and the degrade behaviour for a
 * missing ord.
 */
package com.norderio.ps.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quarero.ui.mgr.ShellScript;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.baja.ui.BWidget;
import org.junit.Test;

/** Jobs 25-26: the secured value binding and the secure action binding played in the browser through the shell. */
public class HxBindingsTest {
  /**
   * Creates point P1, label L and value binding b under L, then binds b to P1.
   */
  private static final String[] PAGE = {"new / P1 electronicSignature:SecuredEnumWritable", "new / L bajaui:Label",
    "new /L b electronicSignature:SecuredValueBinding", "set /L/b ord station:|slot:/P1"};
  /**
   * This is the start of the dialog script; tests append the slot name and the closing brackets.
   */
  private static final String DIALOG = "require(['baja!', 'nmodule/webEditors/rc/fe/feDialogs'], function(baja, feDialogs){"
    + "baja.Ord.make('station:|slot:/P1').get({lease: true}).then(function(comp){return comp && feDialogs.action({component: comp, slot: ";

  @Test
  public void valueBindingShowsTooltipAndLinkListsActionsWithoutCallAndAnswersPostsWithTheDialog() {
    // Only the five hx lines give entries: update, click (whose hyperlink writes the bar as %7C),
    // menu, and two posts. The post of an unknown action gets a zero-byte response.
    List<String> a = hx("set /L/b hyperlink station:|slot:/P1", "hx /L/b update", "hx /L/b click", "hx /L/b menu",
      "hx /L/b post setWithAuthentication 1", "hx /L/b post nosuch");
    assertTrue(a.get(0).contains("hx.setProperties('/L', {'title': 'P1: 0'});hx.setStyles('/L', {'cursor': 'pointer'});"));
    assertEquals("hx.dynamic=false;hx.hyperlink('/ord?station:%7Cslot:/P1');", a.get(1));
    assertTrue(a.get(2).contains(">Set With Authentication</li>") && a.get(2).endsWith("\";hx.doShowMenu(body);"));
    // The call action is not offered in the menu.
    assertFalse(a.get(2).contains("call"));
    assertEquals("response 245 bytes: " + DIALOG + "'setWithAuthentication'});});});", a.get(3));
    assertEquals("response 0 bytes: ", a.get(4));
  }

  @Test
  public void actionBindingClickOpensTheDialogOfItsAction() {
    List<String> a = hx("new / B bajaui:Button", "new /B a electronicSignature:SecureActionBinding", "set /B/a ord station:|slot:/P1/set",
      "hx /B/a click", "hx /B/a menu", "set /B/a ord station:|slot:/P1/out", "hx /B/a click");
    // Bound to the set action, a click opens its dialog. The menu writes nothing, and once the
    // binding points at out, a property, a click writes nothing either.
    assertEquals(DIALOG + "'set'});});});", a.get(0));
    assertEquals("(nothing written)", a.get(1));
    assertEquals("(nothing written)", a.get(2));
  }

  @Test
  public void menuListsOperatorActionsForOperatorsAndNothingWithoutInvokeOrPopup() {
    // Before any login the menu shows Set With Authentication. olly (op, rwi) sees only the
    // override and auto actions. rita, with r, gets no menu, and neither does ann once the popup
    // is turned off.
    List<String> a = hx("user olly pw2 op rwi", "user rita pw3 op r", "hx /L/b menu", "login olly pw2", "hx /L/b menu",
      "login rita pw3", "hx /L/b menu", "login ann pw1", "set /L/b popupEnabled false", "hx /L/b menu");
    assertTrue(a.get(0).contains(">Set With Authentication</li>"));
    assertTrue(a.get(1).contains(">Override With Authentication</li><li") && a.get(1).contains(">Auto With Authentication</li>\""));
    assertFalse(a.get(1).contains("Set With"));
    assertEquals("(nothing written)", a.get(2));
    assertEquals("(nothing written)", a.get(3));
  }

  @Test
  public void unboundWidgetIsHiddenOrDisabledAsItsDegradeBehaviourSays() {
    List<String> a = hx("set /L/b ord station:|slot:/P9", "set /L/b degradeBehavior hide", "hx /L/b update",
      "set /L/b degradeBehavior disable", "hx /L/b update");
    // With the ord pointing at nothing, hide hides the label, while disable keeps it visible but
    // disables the widget.
    assertEquals("hx.setStyles('/L', {'visibility': 'hidden'});", a.get(0));
    assertEquals("hx.setStyles('/L', {'visibility': 'inherit'});", a.get(1));
    assertFalse(((BWidget) shell.get("/L")).getEnabled());
  }

  /**
   * Kept so that a test can inspect the station its last script built.
   */
  private ShellScript shell;

  /** Runs the page and the lines in the shell; gives what each hx command printed. */
  private List<String> hx(String... lines) {
    String[] all = new String[PAGE.length + lines.length];
    System.arraycopy(PAGE, 0, all, 0, PAGE.length);
    System.arraycopy(lines, 0, all, PAGE.length, lines.length);
    // The shell echoes each hx command on a line starting with > hx, and the line right after it
    // is what that command printed.
    Matcher m = Pattern.compile("> hx .*\n(.*)\n").matcher((shell = new ShellScript().run(all)).output);
    List<String> r = new ArrayList<>();
    while (m.find()) r.add(m.group(1));
    return r;
  }
}
