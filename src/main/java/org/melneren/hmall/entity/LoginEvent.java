package org.melneren.hmall.entity;

/**
 * Carries no data, so only its type can tell it apart.
 */
public class LoginEvent {
}
