/*
 * Holds process-wide settings in static fields: variant chooses which course set the app runs as,
 * and every lookup below branches on it. CourseConfig maps the variant to a content folder, a
 * database file name, a trainer name and a reference string, and holds the topic title lists for
 * each course. Every CourseConfig lookup returns null for any variant other than 1, 2, 3 or 5. The
 * reference strings come from native methods in a library that is loaded when the class is first
 * initialized. getDisclaimer builds the About text, with one wording for variant 5 and another for
 * all other variants.
 */
package com.ixnovik;

import android.app.Application;

public class GlobalVariables extends Application
{
    /**
     * Static, so a single value is shared across the whole process; it starts at 0.
     */
    public static long previousQuestionId;
	
    // 1 = airline pilot, 2 = engineering, 3 = general, 5 = A320 flashcards
    public static int variant = 3;

	/**
	 * Runs once when the class is initialized; if the native library cannot be found, loadLibrary
	 * throws UnsatisfiedLinkError and the class fails to load, so every getRef method depends on
	 * this block.
	 */
	static
	{
		System.loadLibrary("information");
	}
	
	public static class CourseConfig
	{
		/**
		 * Variants 1, 2 and 3 share one folder; only variant 5 has its own.
		 */
		public static String getCourseFolder()
		{
			if (variant == 3)
				return "1GeneralInterviewPrep";
			else if (variant == 2)
				return "1GeneralInterviewPrep";
			else if (variant == 1)
				return "1GeneralInterviewPrep";
            else if (variant == 5)
				return "Airbus";
			
			return null;
		}

		/**
		 * Each listed variant has its own database file; any other variant gives null, which
		 * callers must handle.
		 */
		public static String getDatabaseFileName()
		{
			if (variant == 3)
				return "GeneralInterviewTrainerDB.v1.1.0.db";
			else if (variant == 2)
				return "EngineeringInterviewTrainerDB.v1.1.1.db";
			else if (variant == 1)
                return "BralaZoDB.v1.0.1.db";
            else if (variant == 5)
				return "A320SeriesFlashcardsDB.v1.0.21.db";
			
			return null;
		}
       
        /**
         * Returns a distinct name for each of the four listed variants and null otherwise.
         */
        public static String getTrainerName()
		{
			if (variant == 3)
				return "GeneralInterviewTrainer";
			else if (variant == 2)
				return "EngInterviewTrainer";
			else if (variant == 1)
				return "BralaZo";
            else if (variant == 5)
                return "PlaceHolder";
			
			return null;
		}
        
        /**
         * Dispatches to the native getter that matches the variant, so variant 3 calls getRef3();
         * any other value makes no native call and returns null.
         */
        public static String getReference()
		{
			if (variant == 3)
				return getRef3();
			else if (variant == 2)
				return getRef2();
			else if (variant == 1)
				return getRef1();
            else if (variant == 5)
				return getRef5();
			
			return null;
		}

		// General Interview Questions
		public static final String allGeneralTopics[] = {
				

		"Top 10 interview questions",
		"Tell me about yourself...",
		"About the new job...",
		"Your qualifications and goals",
		"Interogating your work history",
		"Investigating your abilities",
		"Leadership traits",
		"Are you a team player...",
		"About your behavioural style",
		"Your Strengths and Weaknesses",
		"Managing your time",
		"Interpersonal ability",
		"Expanding on your abilities",
		"Understanding the culture of the company"
		};
		
		/**
		 * An empty list with the same type as the topic lists, so it can be used wherever a topic
		 * list is expected.
		 */
		public static final String noGeneralTopics[] = {
				};
		
		/**
		 * Together with generalTopicsSecondHalf, this list splits allGeneralTopics in order: 6 + 8
		 * = 14 titles.
		 */
		public static final String generalTopicsFirstHalf[] = {
				

		"Top 10 interview questions",
		"Tell me about yourself...",
		"About the new job...",
		"Your qualifications and goals",
		"Interogating your work history",
		"Investigating your abilities"
		};

		public static final String generalTopicsSecondHalf[] = {
		"Leadership traits",
		"Are you a team player...",
		"About your behavioural style",
		"Your Strengths and Weaknesses",
		"Managing your time",
		"Interpersonal ability",
		"Expanding on your abilities",
		"Understanding the culture of the company"
		};
		
		// Engineering Interview Questions
		public static final String allEngineerTopics[] = {

		"Top 10 interview questions",
		"Tell me about yourself...",
		"The role of an engineer",
		"Your qualifications and goals",
		"Interogating your work history",
		"Personal attributes of an Engineer",
		"Engineering Questions",
		"Understanding our company",
		"Investigating your abilities",
		"Leadership traits",
		"Are you a team player...",
		"Your Strengths and Weaknesses",
		"Managing your time",
		"Interpersonal ability"
		};
		
		public static final String noEngineerTopics[] = {
				};
		
		/**
		 * The two halves give 6 + 8 = 14 titles, matching allEngineerTopics in order.
		 */
		public static final String engineerTopicsFirstHalf[] = {

			"Top 10 interview questions",
			"Tell me about yourself...",
			"The role of an engineer",
			"Your qualifications and goals",
			"Interogating your work history",
			"Personal attributes of an Engineer"

		};
		
		public static final String engineerTopicsSecondHalf[] = {
		"Engineering Questions",
		"Understanding our company",
		"Investigating your abilities",
		"Leadership traits",
		"Are you a team player...",
		"Your Strengths and Weaknesses",
		"Managing your time",
		"Interpersonal ability"
		};
		
		// Airline Pilot Interview Questions
		public static final String allPilotTopics[] = { 

		"Top 10 interview questions",
		"Tell me about yourself...",
		"Interogating your work history",
		"The role of a pilot",
		"About the new job...",
		"Your qualifications and goals",
		"Personal attributes of a Pilot",
		"About your behavioural style",
		"Investigating your abilities",
		"Leadership traits",
		"Understanding our airline",
		"Understanding the culture of the company",
		"Your Strengths and Weaknesses",
		"Crew Resource Management",
		"Are you a team player...",
		"Managing your time",
		"Interpersonal ability"
		};
		
		public static final String noPilotTopics[] = {
				};
		
		/**
		 * The two halves give 6 + 11 = 17 titles, matching allPilotTopics in order.
		 */
		public static final String pilotTopicsFirstHalf[] = {

		"Top 10 interview questions",
		"Tell me about yourself...",
		"Interogating your work history",
		"The role of a pilot",
		"About the new job...",
		"Your qualifications and goals"
		};
		
		public static final String pilotTopicsSecondHalf[] = {
		"Personal attributes of a Pilot",
		"About your behavioural style",
		"Investigating your abilities",
		"Leadership traits",
		"Understanding our airline",
		"Understanding the culture of the company",
		"Your Strengths and Weaknesses",
		"Crew Resource Management",
		"Are you a team player...",
		"Managing your time",
		"Interpersonal ability"
		};		

		// A320 Family of Aircraft Questions
		public static final String allA320Topics[] = {

			"Memory Items - QRH",
			"FCOM Limitations",
			"Flight Crew Techniques - Generic A320",
			"Aircraft (Part B) - Generic A320",
			"21 Air Conditioning / Pressurisation",
			"22 Auto Flight",
			"23 Communications",
			"24 Electrical",
			"26 Fire Protection",
			"27 Flight Controls",
			"28 Fuel",
			"29 Hydraulics",
			"30 Ice and Rain",
			"32 Landing Gear",
			"33 Lights",
			"35 Oxygen",
			"36 Pneumatics",
			"38 Water Waste",
			"49 APU",
			"52 Doors",
			"56 Cockpit Windows",
			"70 Engines - Generic",
			"70 Engines - CFM56",
			"70 Engines - LEAP-1A"
			};
			
		public static final String noA320Topics[] = {
					};
			
		/**
		 * The two halves give 3 + 21 = 24 titles, the same set as allA320Topics but in a different
		 * order: "21 Air Conditioning / Pressurisation" sits in this first half, while in the full
		 * list it follows the two generic entries that open the second half.
		 */
		public static final String a320TopicsFirstHalf[] = {

			"Memory Items - QRH",
			"FCOM Limitations",
			"21 Air Conditioning / Pressurisation"
		};
			
		public static final String a320TopicsSecondHalf[] = {
			"Flight Crew Techniques - Generic A320",
			"Aircraft (Part B) - Generic A320",
			"22 Auto Flight",
			"23 Communications",
			"24 Electrical",
			"26 Fire Protection",
			"27 Flight Controls",
			"28 Fuel",
			"29 Hydraulics",
			"30 Ice and Rain",
			"32 Landing Gear",
			"33 Lights",
			"35 Oxygen",
			"36 Pneumatics",
			"38 Water Waste",
			"49 APU",
			"52 Doors",
			"56 Cockpit Windows",
			"70 Engines - Generic",
			"70 Engines - CFM56",
			"70 Engines - LEAP-1A"
			};		

	}
	
	/**
	 * Implemented in the native library loaded by the static block; getReference chooses among
	 * them by variant.
	 */
	public static native String getRef1();
	public static native String getRef2();
	public static native String getRef3();
	public static native String getRef5();
	
	/**
	 * Both branches build the text the same way, by appending paragraphs; only the title line and
	 * the purpose sentence of the disclaimer differ. Callers may append more lines, as the About
	 * dialog does with the version.
	 */
	public static String getDisclaimer()
	{
		String strDisclaimer;
		
		if (variant == 5)
		{
			strDisclaimer = "A320 Pilot Flashcard Trainer";
			
			strDisclaimer += "\n"
 + "\n"
  + "Thank you for using this software. We hope you find it helpful and recommend it to your friends and colleagues." + "\n"
   + "\n"
   + "Many thanks for using this application.";

   strDisclaimer += "\n"
   + "\n" 
   + "The Brightpath Learning Team.";

   strDisclaimer += "\n"
   + "\n"
   + "\n"   
   + "DISCLAIMER"
   + "\n"
   + "This application is provided as an aid for pilots studying how to manage failures and improve their background knowledge.";

   strDisclaimer += "\n"
   + "\n" + "The information contained within this application is the sole interpretation of the author."
   + "\n" + "\n" + "While we make every effort to include accurate and reliable information, it does not guarantee or warrant that the information on this app is complete, accurate or up-to-date.";

   strDisclaimer += "\n"
   + "\n" + "We accept no responsibility or liability for the content of this application, or for the consequences of any actions taken on the basis of the information provided."
   + "\n"   
   	+ "\n"
   	+ "\n" + "(c) Copyright, 2020.  All rights reserved."
   	+ "\n" + "Brightpath Learning and its associated logos are trademarks.  The logo cannot be altered without the author's permission."
   	+ "\n";
 
   		}
		else
		{
			strDisclaimer = "Brightpath Learning.";
			
			strDisclaimer += "\n"
 + "\n"
  + "Thank you for using this software. We hope you find it helpful and recommend it to your friends and colleagues." + "\n"
   + "\n"
   + "Many thanks for using this application.";

   strDisclaimer += "\n"
   + "\n" 
   + "The Brightpath Learning Team.";

   strDisclaimer += "\n"
   + "\n"
   + "\n"   
   + "DISCLAIMER"
   + "\n"
   + "This application is provided as an aid for preparation of interviews.  ";

   strDisclaimer += "\n"
   + "\n" + "The information contained within this application is the sole interpretation of the author."
   + "\n" + "\n" + "While we make every effort to include accurate and reliable information, it does not guarantee or warrant that the information on this app is complete, accurate or up-to-date.  ";

   strDisclaimer += "\n"
   + "\n" + "We accept no responsibility or liability for the content of this application, or for the consequences of any actions taken on the basis of the information provided."
   + "\n"   
   	+ "\n"
   	+ "\n" + "(c) Copyright, 2020.  All rights reserved."
   	+ "\n" + "Brightpath Learning and its associated logos are trademarks.  The logo cannot be altered without the author's permission."
   	+ "\n";
 
		}
		
			return strDisclaimer;
	}
}
