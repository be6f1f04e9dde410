package org.linphone.core;

/**
 * Stand-in for org.linphone.core.RegistrationState of the Linphone SDK (a device library no package registry
 * serves): the registration states an account moves through in the stand-in Core.
 */
public enum RegistrationState {
    None,
    Progress,
    Ok,
    Cleared,
    Failed
}
