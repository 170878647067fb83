/*
 * Removes the "call" entry from the actions submenu of enum, string, numeric and boolean points
 * whose proxy extension is a BSecureNiagaraProxyExt. The menu is first built by the base component
 * agent; all other points keep it unchanged.
 */
package com.quarero.ui.mgr.agent;

import com.tridium.workbench.nav.BComponentMenuAgent;
import com.norderio.ps.model.BSecureNiagaraProxyExt;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.control.BControlPoint;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BActionMenuItem;
import javax.baja.ui.BMenu;
import javax.baja.ui.BSubMenuItem;
import javax.baja.ui.BWidget;

/**
 * Class for changing menu item on Points.
 *
 */
@NiagaraType(
        agent = @AgentOn(
                types = {"control:EnumPoint", "control:StringPoint",  "control:NumericPoint", "control:BooleanPoint" }
        )
)
@NiagaraSingleton
public class BSecuredProxyComponentMenuAgent extends BComponentMenuAgent {
    public static final BSecuredProxyComponentMenuAgent INSTANCE = new BSecuredProxyComponentMenuAgent();

    public static final Type TYPE = Sys.loadType(BSecuredProxyComponentMenuAgent.class);
    public Type getType()
    {
        return TYPE;
    }

    /**
     * Method for changing menu item.
     *
     * @param  cx object of Context
     */
    @Override
    protected BMenu doMakeMenu(BWidget owner, BObject target, Context cx) {
        BMenu menu = super.doMakeMenu(owner, target, cx);
        try {
            // Casting target to BControlPoint relies on the agent being registered only for point
            // types; any exception here is caught below, and the menu is returned as the base
            // agent built it.
            if (menu.get("actions") != null && ((BControlPoint) target).getProxyExt() instanceof BSecureNiagaraProxyExt) {
                // The match on the label is exact but case-insensitive, so "Call" and "CALL" are
                // removed while "Callback" stays. Matching items are cast to BActionMenuItem for
                // removal.
                final BSubMenuItem actions = (BSubMenuItem) menu.get("actions");
                /* Remove the "call" action from points with a secured proxy extension */
                Arrays.stream(actions.getSubMenu().getMenuItems())
                        .filter(x -> x.getCommand().getLabel().toLowerCase().contentEquals("call"))
                        .forEach(x -> actions.getSubMenu().remove((BActionMenuItem) x));

            }
        }catch (Exception e)
        {
            // Logged at SEVERE either way, with the stack trace only when FINE logging is enabled.
            if(log.isLoggable(Level.FINE))
                log.log(Level.SEVERE,"Error in doMakeMenu: ",e);
            else
                log.log(Level.SEVERE,"Error in doMakeMenu: " + e.getMessage());
        }
        return menu;
    }
    protected static final Logger log = Logger.getLogger(
            "electronicSignature.SecuredProxyComponentMenuAgent");
}
