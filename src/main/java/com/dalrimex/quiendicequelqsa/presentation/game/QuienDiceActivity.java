/*
 * Runs a timed quiz round by round in which the player reads a phrase and picks which of three
 * pictured characters said it. A Partida built from the chosen level supplies each Ronda, and
 * cargarRonda shows the phrase and shuffles the characters' photos onto three image buttons. Each
 * Chronometer tick counts the round's seconds down; at zero, or when a photo is tapped, avanzar
 * swaps in hit or miss versions of the photos, closes the round and updates the score. After a
 * one-tick pause the next tick loads the next round or, once the Partida is over, opens
 * PuntuacionActivity with it.
 */
package com.dalrimex.quiendicequelqsa.presentation.game;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalrimex.quiendicequelqsa.R;
import com.dalrimex.quiendicequelqsa.model.Frase;
import com.dalrimex.quiendicequelqsa.model.Partida;
import com.dalrimex.quiendicequelqsa.model.Ronda;
import com.dalrimex.quiendicequelqsa.presentation.LevelSelectionActivity;
import com.dalrimex.quiendicequelqsa.presentation.PuntuacionActivity;
import com.dalrimex.quiendicequelqsa.presentation.util.CustomTouchListener;
import com.dalrimex.quiendicequelqsa.presentation.util.FontAdmin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class QuienDiceActivity extends GameAdIntersectialActivity {

    private TextView frase;
    private TextView numeroFrase;
    private TextView puntuacion;

    private Chronometer crono;

    /**
     * Links each image button to the phrase whose character it shows; CheckAnswer reads it on a
     * tap and avanzar reads it when marking results, and it is replaced every round.
     */
    private Map<ImageButton,Frase> parejas;

    /**
     * The three photo buttons in layout order; inicializarBotonesPersonajes reads positions 0 to 2
     * only.
     */
    private List<ImageButton> bt_personajes;

    private Ronda ronda;
    private Partida partida;

    /**
     * Makes the tick after avanzar a pause tick: it redraws the clock and changes nothing else, so
     * the marked photos stay visible.
     */
    private boolean esperar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_quien_dice);
        initialize();
    }

    @Override
    public void onResume(){
        super.onResume();
        crono.start();
    }

    @Override
    protected void onPause(){
        super.onPause();
        // Stopping the clock halts the countdown while the activity is in the background, and
        // onResume starts it again.
        crono.stop();
    }


    private void initialize(){
        int nivel = getIntent().getIntExtra("nivel", 1);
        esperar = false;
        TextView titulo = (TextView)findViewById(R.id.titulo);
        titulo.setText(getString(R.string.nivel)+" "+nivel);
        titulo.setTypeface(FontAdmin.getInstance(this).getType());
        titulo.setOnTouchListener(new CustomTouchListener());
        titulo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        View.OnClickListener checkAnswer = new CheckAnswer();
        bt_personajes = new ArrayList<>();
        ImageButton p1 = (ImageButton)findViewById(R.id.button_p1);
        p1.setOnClickListener(checkAnswer);
        bt_personajes.add(p1);
        ImageButton p2 = (ImageButton)findViewById(R.id.button_p2);
        p2.setOnClickListener(checkAnswer);
        bt_personajes.add(p2);
        ImageButton p3 = (ImageButton)findViewById(R.id.button_p3);
        p3.setOnClickListener(checkAnswer);
        bt_personajes.add(p3);
        frase = (TextView) findViewById(R.id.frase);
        numeroFrase = (TextView)findViewById(R.id.numero_frase);
        puntuacion = (TextView)findViewById(R.id.puntuacion);
        TextView numeroRondas = (TextView) findViewById(R.id.numero_rondas);
        numeroRondas.setText(String.valueOf(Partida.RONDAS));
        // The Partida is created before cargarRonda, which reads its first round from it.
        partida = new Partida(nivel, this);
        crono = (Chronometer) findViewById(R.id.crono);
        crono.setOnChronometerTickListener(new OnTickListener());
        crono.setText(getResources().getString(R.string._00));
        cargarRonda();
    }

    private void formatearCrono(Chronometer crono, int segundos){
        if(segundos < 10){
            crono.setText("0"+String.valueOf(segundos));
            crono.setTextColor(Color.BLACK);
            if(segundos<=3) crono.setTextColor(Color.RED);
        }else{
            crono.setTextColor(Color.BLACK);
            crono.setText(String.valueOf(segundos));
        }
    }

    private void back(){
        Intent i = new Intent(this, LevelSelectionActivity.class);
        startActivity(i);
        finish();
    }

    private void cargarRonda(){
        for(ImageButton button : bt_personajes){
            button.setClickable(true);
        }
        ronda = partida.getRonda();
        // Unlike the photos, the phrase text is laid out before the shuffle and does not move.
        frase.setText(ronda.getFrase().getFrase());
        numeroFrase.setText(String.valueOf(ronda.getRonda()));
        puntuacion.setText(partida.getPuntuacionString());
        List<Frase> frases = ronda.getFrases();
        inicializarBotonesPersonajes(frases);
    }

    private void inicializarBotonesPersonajes(List<Frase> frases){
        final ImageButton bt_p1 = bt_personajes.get(0);
        // Index 0 is the right character, as avanzar assumes; the round needs at least three
        // phrases.
        final Frase f1 = frases.get(0);
        final ImageButton bt_p2 = bt_personajes.get(1);
        final Frase f2 = frases.get(1);
        final ImageButton bt_p3 = bt_personajes.get(2);
        final Frase f3 = frases.get(2);

        Random r = new Random();
        // Chooses where the right character f1 goes: 0 keeps it on the first button, 1 puts it on
        // the second with f2 on the first, and 2 puts it on the third with f3 on the first.
        int posicion = r.nextInt(3);
        parejas = new HashMap<>();
        switch (posicion+1){
            case 1:
                // getIdentifier with a null type needs fotoPath to carry its resource type, as in
                // "type/name".
                bt_p1.setBackgroundResource(getResources().getIdentifier(f1.getPersonaje().getFotoPath(), null, getPackageName()));
                bt_p2.setBackgroundResource(getResources().getIdentifier(f2.getPersonaje().getFotoPath(), null, getPackageName()));
                bt_p3.setBackgroundResource(getResources().getIdentifier(f3.getPersonaje().getFotoPath(), null, getPackageName()));
                parejas.put(bt_p1,f1);
                parejas.put(bt_p2,f2);
                parejas.put(bt_p3,f3);
                break;
            case 2:
                bt_p2.setBackgroundResource(getResources().getIdentifier(f1.getPersonaje().getFotoPath(), null, getPackageName()));
                bt_p1.setBackgroundResource(getResources().getIdentifier(f2.getPersonaje().getFotoPath(), null, getPackageName()));
                bt_p3.setBackgroundResource(getResources().getIdentifier(f3.getPersonaje().getFotoPath(), null, getPackageName()));
                parejas.put(bt_p1,f2);
                parejas.put(bt_p2,f1);
                parejas.put(bt_p3,f3);
                break;
            case 3:
                bt_p3.setBackgroundResource(getResources().getIdentifier(f1.getPersonaje().getFotoPath(), null, getPackageName()));
                bt_p2.setBackgroundResource(getResources().getIdentifier(f2.getPersonaje().getFotoPath(), null, getPackageName()));
                bt_p1.setBackgroundResource(getResources().getIdentifier(f3.getPersonaje().getFotoPath(), null, getPackageName()));
                parejas.put(bt_p3,f1);
                parejas.put(bt_p2,f2);
                parejas.put(bt_p1,f3);
                break;
            // With nextInt(3) the switch value is always 1, 2 or 3.
            default:
                break;
        }
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        back();
    }

    private class OnTickListener implements Chronometer.OnChronometerTickListener{
        @Override
        public void onChronometerTick(Chronometer chronometer) {
            // A round stopped at 4 seconds has its time restored to the last shown value, so this
            // tick shows 04 again and clears the flag.
            if(esperar){
                esperar = false;
                formatearCrono(chronometer,ronda.getTiempo());
            }else{
                // When the round was closed on the previous call, the next round is loaded here
                // and its countdown starts on this same tick.
                if(ronda.isFinalizada()){
                    if(partida.isFin()){
                        Intent fin = new Intent(QuienDiceActivity.this, PuntuacionActivity.class);
                        // Putting the Partida in the intent requires it to be Serializable or
                        // Parcelable.
                        fin.putExtra("partida", partida);
                        goToActivity(fin);
                        finish();
                    }else{
                        cargarRonda();
                    }
                }
                // The clock shows the time before it is lowered, e.g. a stored 3 is shown as 03 in
                // red and stored as 2.
                int segundos = ronda.getTiempo();
                ronda.setTiempo(segundos-1);
                formatearCrono(chronometer,segundos);
                // At zero no one can answer any more, and the stored time has already dropped to
                // -1.
                if(segundos == 0 ){
                    for(ImageButton button : bt_personajes){
                        button.setClickable(false);
                    }
                    avanzar();
                }
            }
        }
    }

    private void procesarSeleccion(Frase fraseEscogida){
        // Locking the photos first means a second tap cannot change the answer once a character
        // has been chosen.
        for(ImageButton button : bt_personajes){
            button.setClickable(false);
        }
        partida.seleccionFrase(fraseEscogida);
        avanzar();
    }

    private class CheckAnswer implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // The tapped view is used as the key, so the lookup depends on v being one of the
            // buttons stored in parejas for this round.
            procesarSeleccion(parejas.get(v));
        }
    }

    private void avanzar(){
        Frase fAcierto = ronda.getFrases().get(0);
        Frase fSeleccion = ronda.getFraseSeleccionada();
        for(Map.Entry<ImageButton, Frase> pareja :  parejas.entrySet()){
            Frase f = pareja.getValue();
            ImageButton bt = pareja.getKey();
            if(f.equals(fAcierto)){
                // The right character's photo is swapped for the "_acierto" variant and a wrongly
                // chosen one for "_fallo", so both variants must exist for every photo; the photo
                // that was neither right nor chosen stays as it was.
                bt.setBackgroundResource(getResources().getIdentifier(f.getPersonaje().getFotoPath()+"_acierto", null, getPackageName()));
            }else if(fSeleccion!=null && f.equals(fSeleccion)){
                bt.setBackgroundResource(getResources().getIdentifier(f.getPersonaje().getFotoPath()+"_fallo", null, getPackageName()));
            }
        }
        ronda.setFinalizada(true);
        // Adds back the second the tick took off, so the paused clock keeps showing the last
        // value.
        ronda.setTiempo(ronda.getTiempo()+1);
        partida.actualizarPuntuacion();
        esperar = true;
    }

}
