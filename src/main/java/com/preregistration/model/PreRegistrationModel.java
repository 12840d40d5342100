package com.preregistration.model;

/**
 * The registration_form_data object of a content item. Content and ResultDataModel name no
 * fields of it, so it holds none.
 */
public class PreRegistrationModel {
}
