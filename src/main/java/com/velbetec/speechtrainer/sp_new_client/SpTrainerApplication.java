package com.velbetec.speechtrainer.sp_new_client;

import com.velbetec.speechtrainer.TrainerApplication;

/**
 * The manifest's application.
 */
public class SpTrainerApplication extends TrainerApplication {
}
