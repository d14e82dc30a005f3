/*
 * Backs an expandable list with one group per character and one child per phrase of that
 * character, fetching phrases through Frase on every request rather than caching them. Group rows
 * show the character name in the shared typeface. Child rows compare the phrase's level score with
 * Partida.PUNTUACION_OBJETIVO: they either show the phrase with play, share and save buttons, or
 * show a locked message with the buttons hidden. Share and save both go through cargarSonido,
 * which copies the phrase's raw sound resource to a file in a given directory.
 */
package com.dalrimex.quiendicequelqsa.presentation.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrimex.quiendicequelqsa.R;
import com.dalrimex.quiendicequelqsa.model.Frase;
import com.dalrimex.quiendicequelqsa.model.Nivel;
import com.dalrimex.quiendicequelqsa.model.Partida;
import com.dalrimex.quiendicequelqsa.model.Personaje;
import com.dalrimex.quiendicequelqsa.presentation.util.FontAdmin;
import com.dalrimex.quiendicequelqsa.presentation.util.SoundManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ListaFrasesAdapter extends BaseExpandableListAdapter
{

    private Context context;
    private LayoutInflater inflater;
    /**
     * Group order follows this list, and group positions index straight into it.
     */
    private List<Personaje> personajes;


    public ListaFrasesAdapter(Context context, List<Personaje> personajes)
    {
        this.personajes = personajes;
        this.context = context;

        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getGroupCount()
    {
        return personajes.size();
    }


    @Override
    public int getChildrenCount(int groupPosition)
    {
        // The phrase list is fetched again for each count. getChild and getChildView fetch it
        // again too, so all three rely on Frase returning the same order for the same character.
        return Frase.getFrasesByPersonaje(context, personajes.get(groupPosition)).size();
    }


    @Override
    public Object getGroup(int groupPosition)
    {
        // The group object is the character's name, which getGroupView turns into the row text.
        return personajes.get(groupPosition).getNombre();
    }


    @Override
    public Object getChild(int personaje, int frase)
    {
        return Frase.getFrasesByPersonaje(context, personajes.get(personaje)).get(frase);
    }


    @Override
    public long getGroupId(int groupPosition)
    {
        // Ids are just positions, so a child id is unique only within its group.
        return groupPosition;
    }


    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        return childPosition;
    }


    @Override
    public boolean hasStableIds()
    {
        return true;
    }


    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        // Comprobar si la vista se esta reciclando, si no es asì la inflo
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.group_frase, parent, false);
        }

        // Fresh and recycled views are both re-bound here, so the text and typeface are set every
        // time.
        TextView textView = (TextView) convertView.findViewById(R.id.frase_group);
        textView.setText(getGroup(groupPosition).toString());
        textView.setTypeface(FontAdmin.getInstance(context).getType());

        return convertView;
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        // Comprobar si la vista se esta reciclando, si no es asì la inflo
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.frase_item, parent, false);
        }

        // The child position indexes the same per-character list that getChildrenCount sized.
        final Frase frase = Frase.getFrasesByPersonaje(context, personajes.get(groupPosition)).get(childPosition);
        // A missing level (null) is treated as locked, the same as a score below the target.
        Nivel nivel = Nivel.get(context, frase.getNivel());

        TextView textView = (TextView) convertView.findViewById(R.id.frase_item);
        ImageButton boton_play = (ImageButton) convertView.findViewById(R.id.play_boton);
        ImageButton boton_share = (ImageButton) convertView.findViewById(R.id.share_boton);
        ImageButton boton_save = (ImageButton) convertView.findViewById(R.id.save_boton);
        
        //Si tiene la puntuación necesaria habilito reproducir, compartir y guardar, si no muestro un mensaje.
        if (nivel != null && nivel.getPuntuacion() >= Partida.PUNTUACION_OBJETIVO)
        {
            // The bold span covers the whole phrase, from 0 to its length, and flag 0 keeps the
            // default span behaviour.
            SpannableString spanString = new SpannableString(frase.getFrase());
            spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, frase.getFrase().length(), 0);

            textView.setText(spanString);
            textView.setTextColor(Color.BLACK);

            // Visibility is set explicitly in both branches because a recycled row may come from a
            // locked phrase whose buttons were gone.
            boton_play.setVisibility(ImageButton.VISIBLE);
            boton_share.setVisibility(ImageButton.VISIBLE);
            boton_save.setVisibility(ImageButton.VISIBLE);

            // Listeners are replaced on every bind, so a recycled row never plays, shares or saves
            // the phrase it showed before.
            boton_play.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // getIdentifier with a null type needs the sound path in full "type/name"
                    // form, and it returns 0 when no resource matches.
                    int sonidoResId = context.getResources().getIdentifier(frase.getSonidoPath(), null, context.getPackageName());
                    // The id returned by SoundManager is stored back on the phrase.
                    frase.setSonidoId(SoundManager.getInstance(context).loadAndPlay(sonidoResId));
                }
            });

            boton_share.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The copy goes to the app's external cache directory, so sharing needs no
                    // folder setup first.
                    File file_sonido = cargarSonido(frase, context.getExternalCacheDir());

                    if (file_sonido != null)
                    {
                        Intent share_intent = new Intent();
                        share_intent.setAction(Intent.ACTION_SEND);
                        share_intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file_sonido));
                        share_intent.setType("audio/mp3");
                        context.startActivity(Intent.createChooser(share_intent, context.getResources().getText(R.string.send_to)));
                    }
                    else
                    {
                        Toast.makeText(context, "No ha sido posible compartir el sonido.", Toast.LENGTH_LONG).show();
                    }
                }
            });

            boton_save.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    File file_sd = new File(Environment.getExternalStorageDirectory(), "QDQ_LQSA");

                    // mkdirs returns true only when it actually creates the folder, so the
                    // .nomedia marker, which tells the media scanner to skip the folder, is
                    // written only on that first creation. A failure there is only printed, and
                    // the copy still goes ahead.
                    if (file_sd.mkdirs())
                    {
                        try
                        {
                            new File(file_sd, ".nomedia").createNewFile();
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }

                    // A null result covers both unmounted storage and a failed copy, and either
                    // way only a toast tells the user.
                    File file_sonido = cargarSonido(frase, file_sd);

                    if (file_sonido == null)
                    {
                        Toast.makeText(context, "No ha sido posible guardar el sonido.", Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        Toast.makeText(context, "El sonido se ha guardado en la ruta:\n" + file_sonido.getPath(), Toast.LENGTH_LONG).show();
                    }
                }
            });

        }
        else
        {
            // The message gets the phrase's level number and the score it must reach.
            String cadena = String.format(context.getString(R.string.completar_nivel), frase.getNivel(), Partida.PUNTUACION_OBJETIVO);
            // Italic text over the whole message and the dark grey colour below mark the row as
            // locked.
            SpannableString spanString = new SpannableString(cadena);
            spanString.setSpan(new StyleSpan(Typeface.ITALIC), 0, cadena.length(), 0);

            textView.setText(spanString);
            textView.setTextColor(Color.DKGRAY);

            // GONE rather than INVISIBLE, so the hidden buttons take no layout space.
            boton_play.setVisibility(ImageButton.GONE);
            boton_share.setVisibility(ImageButton.GONE);
            boton_save.setVisibility(ImageButton.GONE);
        }


        return convertView;
    }


    /**
     * Copies the phrase's raw sound resource into ruta, under a name built from the sound path,
     * and returns the new file or null. It returns null when external storage is not mounted, when
     * the resource is not found, or when reading or writing fails. In the last two cases the
     * partly written file is deleted first.
     */
    private File cargarSonido(Frase frase, File ruta)
    {
        File file_sonido = null;

        // Compruebo que la memoria esté disponible
        String estado = Environment.getExternalStorageState(); // Obtengo el estado de la memoria
        if (Environment.MEDIA_MOUNTED.equals(estado)) // Si está montado
        {
            try
            {

                // The file name drops the first four characters of the sound path and adds .mp3,
                // while the unchanged path is used to look up the resource below.
                file_sonido = new File(ruta, frase.getSonidoPath().substring(4) + ".mp3");

                InputStream in_s = context.getResources().openRawResource(context.getResources().getIdentifier(frase.getSonidoPath(), null, context.getPackageName()));

                FileOutputStream out_s = null;

                // The copy runs in 1024-byte chunks, and read returns -1 at the end of the stream,
                // which ends the loop.
                byte[] buff = new byte[1024];
                int read = 0;
                try
                {
                    out_s = new FileOutputStream(file_sonido);
                    while ((read = in_s.read(buff)) > 0)
                    {
                        out_s.write(buff, 0, read);
                    }
                }
                finally
                {
                    // Both streams are closed even when the copy throws. The output stream is
                    // still null only if opening the file failed.
                    in_s.close();
                    if (out_s != null)
                    {
                        out_s.close();
                    }
                }
            }
            catch (Resources.NotFoundException e)
            {
                file_sonido.delete();
                file_sonido = null;
            }
            catch (IOException e)
            {
                file_sonido.delete();
                file_sonido = null;
            }
        }

        return file_sonido;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        // Children are selectable even when their phrase is locked.
        return true;
    }


    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver)
    {
        super.registerDataSetObserver(dataSetObserver);
    }
}
